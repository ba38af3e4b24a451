/*
 * Lists photo galleries from the shared galleries data source, one row per gallery with its cover
 * image, title and author. A tap marks the row; on a tablet it tells the delegate pane to show
 * that gallery, and on a phone it pushes a GalleryImagesFragment. The adapter reads the data
 * source on every call, so initDataLoaded only has to ask the list to redraw. The delegate is
 * taken from the host's right-hand fragment when this fragment attaches.
 */
package com.example.ufos.plfa.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.Gallery;
import com.example.ufos.plfa.data.MyDataManager;

public class GalleriesFragment extends DataSourceFragment {
    private final static String SELECTED_GALLERY_KEY = "SelectedGalleryKey";

    private ListView listView;
    private DataSource dataSource;
    private LayoutInflater myInflater;
    private GalleryImagesDelegate galleryImagesDelegate;

    /**
     * Android recreates fragments through this public no-argument constructor, so it has to stay.
     */
    public GalleriesFragment() {
        // pusty konstruktor publiczny!
    }
    public static GalleriesFragment newInstance() {
        return new GalleriesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken in onCreate, before onViewCreated builds the adapter that reads it.
        dataSource = MyDataManager.getMyDataManager().getGalleriesDataSource();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept so that getView can inflate rows later.
        myInflater = inflater;
        callback.setActionBar("GALERIA", false);
        return inflater.inflate(R.layout.galleries_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.galleries_fragment_listView);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The count and items come straight from the data source on each call, so rows
                // appear once the source holds items and the list is notified.
                return dataSource.getItemsCount();
            }
            @Override
            public Object getItem(int position) {
                return dataSource.getItemAtPos(position);
            }
            @Override
            public long getItemId(int position) {
                // Every row reports id 0, so the click handler finds the gallery by position.
                return 0;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row view is reused as it is; a row is inflated from gallery_item only
                // when none is passed in.
                if (convertView == null)
                    convertView = myInflater.inflate(R.layout.gallery_item, parent, false);

                NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.galleries_item_imageView);
                TextView titleTextView = (TextView) convertView.findViewById(R.id.galleries_item_title_textView);
                TextView authorTextView = (TextView) convertView.findViewById(R.id.galleries_item_author_textView);

                Gallery gallery = (Gallery)getItem(position);
                // The cover image is fetched from the gallery's cover URL through the shared
                // ImageLoader.
                imageView.setImageUrl(gallery.getCoverImageURL(), MyDataManager.getImageLoader());
                titleTextView.setText(gallery.getTitle());
                authorTextView.setText(gallery.getAuthor());

                return convertView;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listView.setItemChecked(position, true);

                Gallery gallery = (Gallery)listView.getAdapter().getItem(position);
                if (callback.isTablet()) {
                    // galleryImagesDelegate was set in onAttach from getRightFragment, and it is
                    // used only on a tablet.
                    galleryImagesDelegate.showGallery(gallery.getId());
                }
                else {
                    callback.moveFragment(GalleryImagesFragment.newInstance(gallery.getId()));
                }
            }
        });
    }
    @Override
    public DataSource[] requiredDataSources() {
        return new DataSource[] {
                MyDataManager.getMyDataManager().getGalleriesDataSource()
        };
    }
    @Override
    public void initDataLoaded() {
        // There is no list before onViewCreated, so a load that finishes early is skipped here;
        // the adapter reads the data once it is created.
        if (listView != null)
            ((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // super.onAttach has to run first because it sets callback, which this line reads. The
        // cast throws if the right fragment is not a GalleryImagesDelegate, and a null fragment is
        // kept as null.
        galleryImagesDelegate = (GalleryImagesDelegate)callback.getRightFragment();
    }

    /**
     * Delegat obiektu tego fragmentu
     * Delegatem jest fragment prezentujący zdjęcia wybranej galerii
     * Metoda delegata jest wywoływana, gdy w _tym_ fragmencie zostanie zaznaczona galeria
     */
    public interface GalleryImagesDelegate {
        void showGallery(int galleryId);
    }
}
