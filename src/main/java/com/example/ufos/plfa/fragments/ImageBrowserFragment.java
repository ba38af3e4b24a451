/*
 * Shows the images of one gallery as full-screen pages that can be swiped, opening at a chosen
 * image. newInstance stores the gallery id and start position in the arguments, and onCreate reads
 * them back. onViewCreated asks the host activity, which must implement IFragmentCallback, to
 * enter full screen with rotation, and onDestroy switches that off again. The pager adapter builds
 * one NetworkImageView per page and looks the gallery up again on every call through
 * getGalleryImagesDataSource.
 */
package com.example.ufos.plfa.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.android.volley.toolbox.NetworkImageView;
import com.example.ufos.plfa.IFragmentCallback;
import com.example.ufos.plfa.R;
import com.example.ufos.plfa.data.GalleryImagesDataSource;
import com.example.ufos.plfa.data.MyDataManager;

public class ImageBrowserFragment extends DialogFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private static final String GALLERY_ID_KEY = "GALLERY_ID";
    private static final String START_POS_ID_KEY = "START_POS_ID";

    private int galleryId;
    private int startPos;
    private String[] imagesURL;

    public static ImageBrowserFragment newInstance(int galleryId, int startPos) {
        ImageBrowserFragment fragment = new ImageBrowserFragment();
        Bundle args = new Bundle();
        args.putInt(GALLERY_ID_KEY, galleryId);
        args.putInt(START_POS_ID_KEY, startPos);
        fragment.setArguments(args);
        return fragment;
    }

    public ImageBrowserFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Depends on the Bundle set in newInstance; the no-argument constructor alone leaves no
        // arguments to read.
        galleryId = getArguments().getInt(GALLERY_ID_KEY);
        startPos = getArguments().getInt(START_POS_ID_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.image_browser_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Undoes the full-screen and rotation request made in onViewCreated.
        IFragmentCallback callback = (IFragmentCallback)getActivity();
        callback.setFullScreenAndRotation(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        IFragmentCallback callback = (IFragmentCallback)getActivity();
        callback.setFullScreenAndRotation(true);

        ViewPager viewPager = (ViewPager)view.findViewById(R.id.image_browser_viewPager);
        // Pages are plain image views that are added to and removed from the container directly.
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public int getCount()
            {
                // The page count is read from the gallery's image source each time the pager asks.
                return getGalleryImagesDataSource().getItemsCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so a page matches only
                // its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position)
            {
                NetworkImageView imageView = new NetworkImageView(getActivity());
                // Fills the whole page and gives it a white background while the image loads.
                imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                imageView.setBackgroundResource(R.color.white);
                imageView.setImageUrl(getGalleryImagesDataSource().getItemAtPos(position).getImageURL(), MyDataManager.getImageLoader());

                // The view must be added to the container here, because the pager does not add it.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem added for this page.
                container.removeView((NetworkImageView) object);
            }
        });

        // Called after the adapter is set so that the pager has pages to move to.
        viewPager.setCurrentItem(startPos);
    }

    private GalleryImagesDataSource getGalleryImagesDataSource()
    {
        Log.d("myTag", "this.galleryId = " + this.galleryId);
        // Finds the gallery by the stored id and returns its image data source; the id is also
        // written to the debug log.
        return MyDataManager.getMyDataManager().getGalleriesDataSource().getGalleryWithId(this.galleryId).getGalleryImagesDataSource();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Uses the platform Theme style and removes the title bar before any content is set.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Hides the status bar while the browser is open.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        return dialog;
    }
}
