/*
 * Lists record files and downloads the chosen ones through the SDK one at a time. Each file's
 * downloadType carries its state: 0 free to check, -1 queued, 1 started, 2 in progress, 3 done, 5
 * failed. The Download tap turns checked free files into queued ones. downloadNext starts the
 * first queued file and remembers it in downloading. OnFunSDKResult matches replies to that file
 * by its list index, updates its state and calls downloadNext again, so the queue drains itself; a
 * long press hands the file's channel and begin time to the listener.
 */
package com.mobile.myeye.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.client.core.AppSession;
import app.download.filelist.FileListAdapter;
import app.ui.base.BaseActivity;
import app.ui.dialog.ErrorHandler;
import app.util.ByteUtils;
import app.util.StringUtils;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.xmeye.tabapro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The day's record files of the playback page. A tap checks or unchecks a file, Download queues the
 * checked ones and fetches them one by one into the download folder; a long press plays the day
 * again from the time axis.
 */
public class PlayBackByFileFragment extends Fragment implements FileListAdapter.OnFileCheckListener, IFunSDKResult,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener {
    /**
     * Positions in this list are also the seq numbers of download requests, so its order must not
     * change while a download runs.
     */
    public List<H264_DVR_FILE_DATA> files = new ArrayList<>();
    public OnFileSelectedListener listener;
    public FileListAdapter adapter;
    public ListView listView;
    /**
     * Flipped by each Select All tap; single taps on rows do not change it.
     */
    public boolean allSelected;
    /** The file being fetched, null when none. */
    public H264_DVR_FILE_DATA downloading;
    /**
     * SDK handle of this fragment, taken in onCreateView and released in onDestroyView; download
     * requests go out on it.
     */
    public int sdkId;

    /**
     * Call before the view is created: onCreateView builds the adapter from the list held at that
     * moment.
     */
    public void setFiles(List<H264_DVR_FILE_DATA> files, OnFileSelectedListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playback_by_file, container, false);
        // Registers this fragment as the receiver of SDK replies; the handle is released in
        // onDestroyView.
        sdkId = FunSDK.GetId(sdkId, this);
        adapter = new FileListAdapter(getActivity(), files);
        adapter.setOnFileCheckListener(this);
        listView = (ListView) view.findViewById(R.id.lv_file_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        view.findViewById(R.id.tv_file_list_select_all).setOnClickListener(this);
        view.findViewById(R.id.tv_file_list_download).setOnClickListener(this);
        BaseActivity.translateViewTexts((ViewGroup) view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Select All toggles every row through the adapter; any other click here is the Download
        // button.
        if (v.getId() == R.id.tv_file_list_select_all) {
            allSelected = !allSelected;
            adapter.selectAll(allSelected);
            return;
        }
        // Only checked files that are free (0) become queued (-1); files already queued, running,
        // done or failed keep their state, and the check is cleared so the next selection starts
        // empty.
        for (H264_DVR_FILE_DATA file : files) {
            if (file != null && file.isChecked && file.downloadType == 0) {
                file.isChecked = false;
                file.downloadType = -1;
            }
        }
        adapter.notifyDataSetChanged();
        // Starts a download only if none is running; otherwise the running one's end picks up the
        // new queue entries.
        downloadNext();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        H264_DVR_FILE_DATA file = files.get(position);
        // Files that are queued or downloading can't be checked or unchecked here.
        if (file != null && file.downloadType == 0) {
            file.isChecked = !file.isChecked;
            adapter.refreshItem(listView, position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        H264_DVR_FILE_DATA file = files.get(position);
        if (file != null && listener != null) {
            // Locale.ENGLISH keeps the digits ASCII, and the fields are zero-padded, so month 3,
            // day 7 and hour 9 become 03, 07 and 09.
            listener.onFileSelected(file.st_0_ch, String.format(Locale.ENGLISH, "%d-%02d-%02d %02d:%02d:%02d",
                    file.st_3_beginTime.st_0_year, file.st_3_beginTime.st_1_month, file.st_3_beginTime.st_2_day,
                    file.st_3_beginTime.st_4_hour, file.st_3_beginTime.st_5_minute, file.st_3_beginTime.st_6_second));
        }
        // Consumes the long press so no item click follows it.
        return true;
    }

    /** Only a queued file's icon answers a tap: it leaves the queue. */
    @Override
    public void onCheckClicked(int position) {
        // Sets the row back to free (0), so downloadNext passes over it.
        files.get(position).downloadType = 0;
        adapter.refreshItem(listView, position);
    }

    public void downloadNext() {
        // One download at a time: while one runs, the call does nothing.
        if (downloading != null) {
            return;
        }
        // Takes the first queued file in list order.
        for (H264_DVR_FILE_DATA file : files) {
            if (file != null && file.downloadType == -1) {
                downloading = file;
                file.downloadType = 1;
                String path = StringUtils.getDownloadPath("n-" + AppSession.getInstance().devId, file);
                // The download folder may not exist yet; mkdirs creates it and any missing
                // parents.
                new File(path).getParentFile().mkdirs();
                // The file's list index goes as seq, which OnFunSDKResult compares to recognise
                // this download's replies.
                FunSDK.DevDownloadByFile(sdkId, AppSession.getInstance().devId, ByteUtils.toBytes(file), path, files.indexOf(file));
                adapter.refreshItem(listView, files.indexOf(file));
                return;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Replies for another file, or arriving while nothing is downloading, are ignored.
        if (downloading == null || ex.seq != files.indexOf(downloading)) {
            return 0;
        }
        switch (msg.what) {
            case 5116: // download start
                // A failed start ends this file as failed (5) and clears downloading so the queue
                // can move on; a successful start changes nothing.
                if (msg.arg1 < 0) {
                    downloading.downloadType = 5;
                    downloading = null;
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, true);
                }
                break;
            case 5118: // progress, arg1 per cent
                downloading.downloadType = 2;
                downloading.currentPos = msg.arg1;
                break;
            case 5117: // done, or failed with its error code
                if (msg.arg1 < 0) {
                    downloading.downloadType = 5;
                    ErrorHandler.getInstance().showError(msg.what, msg.arg1, ex.str, true);
                } else {
                    downloading.downloadType = 3;
                    downloading.currentPos = 100;
                }
                downloading = null;
                break;
            default:
                return 0;
        }
        // Every handled reply redraws the row. downloadNext then starts the next queued file only
        // after a start failure or completion has cleared downloading.
        adapter.refreshItem(listView, ex.seq);
        downloadNext();
        return 0;
    }

    @Override
    public void onDestroyView() {
        // Releases the handle taken in onCreateView, so no more replies reach this fragment.
        FunSDK.UnRegUser(sdkId);
        super.onDestroyView();
    }

    public interface OnFileSelectedListener {
        void onFileSelected(int chnId, String time);
    }
}
