/*
 * Shows one folder's videos as a three-column grid inside a LocalVideoFragment tab. newInstance
 * stores the folder key and tab index in the arguments under "dirid" and "TabIndex", and
 * onCreateView reads them back with -1 as default. onAttach takes the LocalVideoFragment from the
 * host when it is a VideoImageGallaryActivity. The grid is built in loadGrid, an override of
 * BaseFragment, which hands this fragment and dataSource to VideoFolderAdapter.
 */
package app.imageselect;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.customtabs.VideoFolderAdapter;
import com.example.musicvideophotoeditior.gallray.imagevideogallerynew.activity.VideoImageGallaryActivity;
import com.videoeditor.musicvideo.statusmaker.R;

public class VideoFolderFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public VideoFolderAdapter adapter;
    public int dirId = -1;
    public int tabIndex = -1;

    public LocalVideoFragment dataSource;

    public RelativeLayout loadingView;

    public static VideoFolderFragment newInstance(int folderId, int tabIndex) {
        VideoFolderFragment fragment = new VideoFolderFragment();
        Bundle args = new Bundle();
        args.putInt("dirid", folderId);
        args.putInt("TabIndex", tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Errors while building the grid are printed and the loading view stays visible, since only
     * the end of setupRecycler hides it.
     */
    @Override
    public void loadGrid() {
        try {
            setupRecycler();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupRecycler() {
        // Each call replaces the adapter and layout manager; recyclerView and loadingView must
        // already be bound by onCreateView.
        adapter = new VideoFolderAdapter(this, dataSource, getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadingView.setVisibility(View.GONE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // With any other host, dataSource stays null and the adapter receives null as its data
        // source.
        if (context instanceof VideoImageGallaryActivity) {
            dataSource = ((VideoImageGallaryActivity) context).getVideoFragment();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            dirId = args.getInt("dirid", -1);
            tabIndex = args.getInt("TabIndex", -1);
        }

        View view = inflater.inflate(R.layout.fragment_video_folder_data, container, false);
        loadingView = view.findViewById(R.id.rlt_loading_view);
        recyclerView = view.findViewById(R.id.aRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any ongoing scroll or fling while the fragment is paused.
        if (recyclerView != null)
            recyclerView.stopScroll();
    }

    public int getDirId() {
        return dirId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


}
