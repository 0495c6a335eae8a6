/*
 * Shows one local song folder tab as a list backed by LocalMusicAdapter. The directory id and tab
 * index arrive in the argument bundle and are read in onCreate, with -1 as the default. They are
 * exposed through getDirId and getTabIndex. The list is bound once onCreateView has found the
 * views.
 */
package app.music2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.videoeditor.musicvideo.statusmaker.R;

import app.music.LocalMusicAdapter;
import app.util.Logger2;

public class SongFolderFragment extends Fragment {
    public int tabIndex = -1;
    public int dirId = -1;

    public LocalMusicAdapter adapter;
    public RecyclerView recyclerView;
    public RelativeLayout loadingView;


    /**
     * type is stored under "dirid" and pos under "TabIndex"; onCreate reads the same keys.
     */
    public static SongFolderFragment newInstance(int type, int pos) {
        SongFolderFragment fragment = new SongFolderFragment();
        Bundle args = new Bundle();
        args.putInt("dirid", type);
        args.putInt("TabIndex", pos);
        fragment.setArguments(args);
        return fragment;
    }

    public void setupList() {
        // The parent fragment must be a LocalMusicFragment, or this cast throws. The adapter
        // receives this fragment, the parent and the activity.
        adapter = new LocalMusicAdapter(this, (LocalMusicFragment) getParentFragment(), getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            dirId = args.getInt("dirid", -1);
            tabIndex = args.getInt("TabIndex", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_song_folder_d, container, false);
        loadingView = view.findViewById(R.id.rlt_loading_view);
        recyclerView = view.findViewById(R.id.aRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setVisibility(View.VISIBLE);
        ((Activity) container.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    setupList();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger2.log("Error", "Ex : " + e.getMessage());
                }

            }
        });
        return view;
    }

    public int getDirId() {
        return dirId;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
