/*
 * Shows local recordings and pictures in two grids inside a pager. FileListPresenter loads the
 * files and receives item events and select-all checks. The presenter talks back through the
 * FileListPresenterView methods: showFiles fills both adapters, setAdapterEditMode switches a grid
 * and the edit bar, and getAdapter tells it which tab is in front. The video grid is tab 0 and the
 * image grid tab 1, an order that getAdapter and onClick rely on.
 */
package com.mobile.myeye.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.alarm.timeline.FileItemAdapter;
import app.alarm.timeline.MediaItem;
import app.filelist.adapter.FileTabsAdapter;
import app.filelist.contract.FileListPresenterView;
import app.filelist.presenter.FileListPresenter;
import app.ui.base.BaseActivity;

import com.ui.controls.ButtonCheck;
import com.xmeye.tabapro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main-screen page of the local media files: the recordings and the pictures in two tabs, each a
 * grid grouped by day, with an edit bar for selecting and sharing.
 */
public class LocalFileFragment extends BaseFragment implements FileListPresenterView, View.OnClickListener {
    public FileListPresenter presenter;
    public ViewPager viewPager;
    public FileItemAdapter videoAdapter;
    public FileItemAdapter imageAdapter;
    public View editBar;
    public ButtonCheck selectAllCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_local_file, container, false);
        BaseActivity.translateViewTexts(layout);
        // The presenter is created before the grids, since createGrid sets it as each adapter's
        // listener.
        presenter = new FileListPresenter(this);
        // Three columns across the screen width give square cells; a screen 1080 pixels wide makes
        // each item 360 high.
        int itemHeight = getResources().getDisplayMetrics().widthPixels / 3;
        videoAdapter = new FileItemAdapter(getActivity(), new ArrayList<MediaItem>(), itemHeight);
        imageAdapter = new FileItemAdapter(getActivity(), new ArrayList<MediaItem>(), itemHeight);
        viewPager = (ViewPager) layout.findViewById(R.id.vp_local_file);
        // This tab order fixes the mapping in getAdapter: videos first, images second.
        viewPager.setAdapter(new FileTabsAdapter(Arrays.asList(createGrid(videoAdapter), createGrid(imageAdapter))));
        editBar = layout.findViewById(R.id.ll_local_file_edit);
        selectAllCheck = (ButtonCheck) layout.findViewById(R.id.btn_local_file_select_all);
        selectAllCheck.setOnCheckListener(presenter);
        layout.findViewById(R.id.tv_local_file_share).setOnClickListener(this);
        // Loading starts last, once both adapters, the edit bar and the select-all check exist for
        // showFiles and setAdapterEditMode.
        presenter.loadFiles();
        return layout;
    }

    public RecyclerView createGrid(FileItemAdapter adapter) {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(adapter);
        adapter.setListener(presenter);
        return recyclerView;
    }

    /** Shares the selection of the tab in front: one recording, or all the selected pictures. */
    @Override
    public void onClick(View v) {
        List<MediaItem> selected = getAdapter().getSelectedItems();
        if (selected.isEmpty()) {
            return;
        }
        // The tab is told apart by comparing adapter instances, so the video tab must keep using
        // videoAdapter.
        if (getAdapter() == videoAdapter) {
            presenter.share(selected.get(0).getPath());
        } else {
            List<String> paths = new ArrayList<>();
            for (MediaItem item : selected) {
                paths.add(item.getPath());
            }
            presenter.shareImages(paths);
        }
    }

    @Override
    public void onLoadComplete() {
    }

    @Override
    public void showMessage(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public FileItemAdapter getAdapter() {
        // Any position other than 0 means the image tab.
        return viewPager.getCurrentItem() == 0 ? videoAdapter : imageAdapter;
    }

    @Override
    public void setAdapterEditMode(FileItemAdapter adapter, boolean setEditMode) {
        adapter.setEditMode(setEditMode);
        // Select-all is cleared on every switch, so entering or leaving edit mode never starts
        // with everything selected.
        selectAllCheck.setChecked(false);
        editBar.setVisibility(setEditMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onButtonChecked(ButtonCheck button, boolean isChecked) {
        // Applies to the tab in front only.
        getAdapter().selectAll(isChecked);
        return true;
    }

    @Override
    public void showFileDetail(String filePath) {
        Toast.makeText(getContext(), filePath, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showFiles(List<MediaItem> imagefiles, List<MediaItem> videofiles) {
        // Both lists arrive together and replace the adapters' items; the parameters come images
        // first, videos second.
        videoAdapter.updateItems(videofiles);
        imageAdapter.updateItems(imagefiles);
    }
}
