/*
 * Shows the thumbnails of one gallery in a grid and opens a tapped image in an image browser
 * popup. The gallery comes either from the id that newInstance stores in the arguments or, later,
 * from showGallery, which the galleries list calls on a tablet. Both paths look up that gallery's
 * image data source through MyDataManager. A loading view covers the grid until the source has
 * items; it is shown or hidden by switching its layout size between full and zero.
 */
package com.example.ufos.plfa.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.android.volley.toolbox.NetworkImageView;
import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.DataSource;
import com.example.ufos.plfa.data.GalleryImage;
import com.example.ufos.plfa.data.GalleryImagesDataSource;
import com.example.ufos.plfa.data.MyDataManager;

public class GalleryImagesFragment extends DataSourceFragment implements GalleriesFragment.GalleryImagesDelegate {
    private static final String GALLERY_ID_KEY = "GALLERY_ID";
    private static final String SELECTED_ITEM_KEY = "SelectedItemKey";

    private GridView gridView;
    private View loadingView;
    private LayoutInflater myInflater;

    private int galleryId;
    private GalleryImagesDataSource dataSource;

    public GalleryImagesFragment() {}
    /**
     * The id travels in the arguments Bundle so that onCreate can read it back, including when
     * Android recreates the fragment.
     */
    public static GalleryImagesFragment newInstance(int galleryId) {
        GalleryImagesFragment fragment = new GalleryImagesFragment();
        Bundle args = new Bundle();
        args.putInt(GALLERY_ID_KEY, galleryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        galleryId = getArguments().getInt(GALLERY_ID_KEY);
        // A negative id leaves dataSource null. The adapter then reports no items, and
        // onViewCreated hides the loading view.
        if (galleryId >= 0) {
            dataSource = MyDataManager.getMyDataManager()
                    .getGalleriesDataSource().getGalleryWithId(galleryId)
                    .getGalleryImagesDataSource();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myInflater = inflater;

        // ustawienie paska narzędziowego:
        if (!callback.isTablet())
            callback.setActionBar("ZDJĘCIA", true);

        return inflater.inflate(R.layout.gallery_images_fragment, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingView = view.findViewById(R.id.gallery_images_loading_view);
        // With no source, or with a source that already holds items from an earlier load, there is
        // nothing to wait for, so the loading view is collapsed at once.
        if (dataSource == null || dataSource.getItemsCount() > 0)
            hideLoadingView();

        gridView = (GridView) view.findViewById(R.id.gallery_images_gridView);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return dataSource == null ? 0 : dataSource.getItemsCount();
            }
            @Override
            public Object getItem(int position) {
                return dataSource.getItemAtPos(position);
            }
            @Override
            public long getItemId(int position) {
                return 0;
            }
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null)
                    convertView = myInflater.inflate(R.layout.gallery_image_item, parent, false);

                GalleryImage galleryImage = (GalleryImage)getItem(position);
                NetworkImageView imageView = (NetworkImageView) convertView.findViewById(R.id.gallery_images_item_imageView);
                imageView.setImageUrl(galleryImage.getThumbnailURL(), MyDataManager.getImageLoader());
                return convertView;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is built from the current galleryId, so after showGallery it opens
                // images from the newly chosen gallery.
                callback.showWebPopup(ImageBrowserFragment.newInstance(galleryId, position));
            }
        });

        // obsługa scroll view 'FetchMore':
        MyDataManager.fetchMore(new MyDataManager.IFetchMore() {
            @Override
            public DataSourceFragment getFragment() {
                return GalleryImagesFragment.this;
            }
            @Override
            public AbsListView getListView() {
                return gridView;
            }
            @Override
            public DataSource getDataSource() {
                // The anonymous class reads the field on each call, so after showGallery the
                // fetch-more handling works on the new gallery's source.
                return dataSource;
            }
            @Override
            public boolean fetch() {
                return true;
            }
        });
    }

    @Override
    public void initDataLoaded() {
        // A load that finishes before onViewCreated finds both views null, and each step is
        // skipped.
        if (gridView != null)
            ((BaseAdapter)gridView.getAdapter()).notifyDataSetChanged();
        hideLoadingView();
    }

    /**
     * Delegat obiektu tego fragmentu - obiektem jest fragment prezentujący listę galerii
     * Metoda delegata jest wywoływana, gdy zostanie zaznaczona nowa galeria
     */
    @Override
    public void showGallery(int galleryId) {
        // Replaces the gallery id and source in place instead of creating a new fragment, so the
        // grid and the listeners set up earlier keep working.
        this.galleryId = galleryId;
        dataSource = MyDataManager.getMyDataManager()
                .getGalleriesDataSource().getGalleryWithId(galleryId)
                .getGalleryImagesDataSource();

        fetchData();
    }

    private void fetchData() {
        // The loading view is shown first. Both branches below hide it again through
        // initDataLoaded, except for a failed fetch, which leaves it shown.
        showLoadingView();

        // Items already loaded for this gallery are shown without a request. Otherwise 10 items
        // are requested, and on success they are shown and the grid scrolls back to the top, since
        // it may still be scrolled from the previous gallery.
        if (dataSource.getItemsCount() > 0) {
            initDataLoaded();
        }
        else {
            dataSource.fetchData(10, new DataSource.DataSourceCallback() {
                @Override
                public void fetchCompleted(boolean success, int newItemsCount) {
                    if (success) {
                        initDataLoaded();

                        // zjeżdżamy z listą na pozycję '0':
                        gridView.smoothScrollToPosition(0);
                    }
                }
            }, true);
        }
    }

    private void showLoadingView() {
        if (loadingView != null) {
            // przywrócenie pełnych wymiarów dla loading view:
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // MATCH_PARENT in both directions makes the view fill its parent again; these params
            // assume the parent is a LinearLayout.
            loadingView.setLayoutParams(layoutParams);
        }
    }
    private void hideLoadingView() {
        if (loadingView != null) {
            // poniższe parametry sprawią ze loading view zniknie i będzie zajmowała 0 przestrzeni:
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
            // 0 by 0 params hide the view without changing its visibility, so showLoadingView only
            // has to restore its size.
            loadingView.setLayoutParams(layoutParams);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // używamy menu przycisku HOME do powrotu o BACK STACK:
        int id = item.getItemId();
        // On a phone the home button pops this fragment off the back stack. On a tablet, or for
        // any other item, the base class handles it, including the menu toggle.
        if (callback != null && !callback.isTablet() && id == android.R.id.home) {
            getFragmentManager().popBackStack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
