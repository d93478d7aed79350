/*
 * Builds a plain ListView from the current project's image paths given by images_p. Each row shows
 * the image, loaded through the shared ImageLoader, and the file name after the last slash. If no
 * page has set up the loader yet, PhotosVideoFragment's initialiser does it first.
 */
package info.androidhive.slidingmenu;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvebex.r3d2_trial.R;

import images.images_p;

/**
 * Lists the current project's images, each with its picture and name.
 */
public class ImageListFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (!ImageLoader.getInstance().isInited()) {
			PhotosVideoFragment.initImageLoader(getActivity());
		}
		final String[] images = images_p.paths();
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_list_image, images) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				if (view == null) {
					view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_image, parent, false);
					// The checkbox is hidden once, when a row is inflated; recycled rows keep it
					// hidden.
					view.findViewById(R.id.list_checkbox).setVisibility(View.GONE);
				}
				// "/a/b/img1.jpg" shows as "img1.jpg".
				String url = images[position];
				((TextView) view.findViewById(R.id.text)).setText(url.substring(url.lastIndexOf('/') + 1));
				ImageLoader.getInstance().displayImage(url, (ImageView) view.findViewById(R.id.image));
				return view;
			}
		});
		return list;
	}
}
