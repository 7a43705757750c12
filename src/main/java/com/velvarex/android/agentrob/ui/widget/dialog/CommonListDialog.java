/*
 * A dialog that lists strings in a ListView through an ArrayAdapter. The array constructors wrap
 * the array with Arrays.asList. The height constructors first build the list and then resize
 * rll_container. A tap passes that row's string to the listener set by
 * setOnDialogItemClickListener and closes the dialog.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;

import java.util.Arrays;
import java.util.List;

/**
 * 公用Dialog，显示简单的列表信息
 */
public class CommonListDialog extends Dialog {
    private List<String> mList;
    private ListView mListView;
    private ArrayAdapter<String> mAdapter;

    private OnDialogItemClickListener dialogItemClickListener;


    /**
     * Sets only the theme. mListView and mList stay null, so the other constructors chain through
     * this one before inflating.
     */
    public CommonListDialog(Context context, int theme) {
        super(context, theme);
    }

    public CommonListDialog(Context context, List<String> data) {
        this(context, R.style.dialog);
        setContentView(R.layout.common_list_dialog);
        mListView = (ListView) findViewById(R.id.lv_common_dialog);
        // The list is kept by reference and handed to the adapter, not copied. Row positions in
        // the click handler therefore index the same list the adapter shows.
        mList = data;
        mAdapter = new ArrayAdapter<String>(context, R.layout.common_dialog_text_item, mList);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(mItemClickListener);
    }

    public CommonListDialog(Context context, List<String> data, int heightParams) {
        this(context, data);
        // The value is a raw LayoutParams height: pixels, or a constant such as WRAP_CONTENT. The
        // container is looked up again for setLayoutParams so the change is applied.
        ViewGroup.LayoutParams layoutParams = findViewById(R.id.rll_container).getLayoutParams();
        layoutParams.height = heightParams;
        findViewById(R.id.rll_container).setLayoutParams(layoutParams);
    }

    public CommonListDialog(Context context, String[] data) {
        // Arrays.asList gives a fixed-size list backed by the array, so the adapter cannot add or
        // remove items on it.
        this(context, Arrays.asList(data));
    }

    /**
     * @param context
     * @param data            列表内容数据
     * @param wrapLayoutParam 高度
     */
    public CommonListDialog(Context context, String[] data, int wrapLayoutParam) {
        this(context, Arrays.asList(data), wrapLayoutParam);
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener dialogItemClickListener) {
        this.dialogItemClickListener = dialogItemClickListener;
    }

    //item的点击事件内部实现，方便对外封装结果。
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With no listener set, a tap does nothing and the dialog stays open.
            if (dialogItemClickListener != null) {
                dialogItemClickListener.onDialogItemClick(mList.get(position));
                dismiss();
            }
        }
    };

    public interface OnDialogItemClickListener {
        public void onDialogItemClick(String str);
    }

}
