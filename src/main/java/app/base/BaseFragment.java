package app.base;

import androidx.fragment.app.Fragment;

/**
 * A pager page that fills itself each time it becomes visible: on resume while it is the shown
 * page, and when the pager switches to it. Subclasses fill themselves in one of the hooks.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) onVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) onVisible();
    }

    public void onVisible() {
        lazyLoad();
        loadContent();
        loadGrid();
        refresh();
    }

    public void lazyLoad() {
    }

    public void loadContent() {
    }

    public void loadGrid() {
    }

    public void refresh() {
    }
}
