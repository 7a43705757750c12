/*
 * Dialog that lists chat message actions, each labelled by its string resource, under a title
 * line. All filled constructors go through the list-based one, which sets the layout and wires the
 * adapter and click listener. The array overloads wrap their array with Arrays.asList, and the
 * height overloads then resize the container. A tap passes the tapped ChattingMenu to the
 * registered listener and dismisses the dialog.
 */
package com.velvarex.android.agentrob.ui.adapter.chat;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.lib.ui.adapter.AbsListAdapter;

import java.util.Arrays;
import java.util.List;

public class ChattingContextMenu extends Dialog {

  private ListView mListView;
  private ChattingMenuAdapter mAdapter;
  private List<ChattingMenu> mList;
  private TextView mTitleTv;
  private OnDialogItemClickListener dialogItemClickListener;

  /**
   * Only applies the theme; the other constructors add the content view.
   */
  public ChattingContextMenu(Context context, int theme) {
    super(context, theme);

  }

  public ChattingContextMenu(Context context, List<ChattingMenu> data, String name) {
    // setContentView must come before the findViewById calls below, which would otherwise find
    // nothing.
    this(context, R.style.dialog);
    setContentView(R.layout.common_list_dialog);
    mListView = (ListView) findViewById(R.id.lv_common_dialog);
    mList = data;
    mAdapter = new ChattingMenuAdapter(context, mList);
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(mItemClickListener);
    mTitleTv = (TextView) findViewById(R.id.tv_time_title);
    mTitleTv.setText(name);
  }
  
  public ChattingContextMenu(Context context, List<ChattingMenu> data, String name, int contentHeightParams) {
    this(context, data, name);
    // The container's existing layout params are changed and then set back so that the new height,
    // for example WRAP_CONTENT, takes effect.
    ViewGroup.LayoutParams ll = findViewById(R.id.rll_container).getLayoutParams();
    ll.height = contentHeightParams;
    findViewById(R.id.rll_container).setLayoutParams(ll);
  }

  public ChattingContextMenu(Context context, ChattingMenu[] data, String name) {
    this(context, Arrays.asList(data), name);
  }
  
  public ChattingContextMenu(Context context, ChattingMenu[] data, String name, int contentHeightParams) {
    this(context, Arrays.asList(data), name, contentHeightParams);
  }

  AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // With no listener set, a tap neither acts nor dismisses the dialog.
      if (dialogItemClickListener != null) {
        dialogItemClickListener.onDialogItemClick(mList.get(position));
        ChattingContextMenu.this.dismiss();
      }
    }
  };

  public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
    this.dialogItemClickListener = listener;
  }

  class ChattingMenuAdapter extends AbsListAdapter<ChattingMenu> {
    public ChattingMenuAdapter(Context context, List<ChattingMenu> list) {
      super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        // A row is inflated once and reused; its text is set on every call because a reused row
        // may still hold another item's label.
        convertView = inflater.inflate(R.layout.chatting_menu_item, null);
      }
      TextView titleTv = (TextView) convertView.findViewById(R.id.tv_common_dialog_text);
      titleTv.setText(list.get(position).getContextMenuContent());
      return convertView;
    }
  }

  /**
   * 聊天消息的上下文菜单内容
   */
  public enum ChattingMenu {

    /**
     * Each constant stores the string resource for its label, which the menu adapter reads through
     * getContextMenuContent.
     */
    DELETE(R.string.chatting_delete),
    RESEND(R.string.chatting_resend),
    COPY(R.string.chatting_copy);

    public int getContextMenuContent() {
      return content;
    }

    ChattingMenu(int titleId) {
      this.content = titleId;
    }

    int content;

  }

  /**
   * Dialog list item click
   */
  public interface OnDialogItemClickListener {
    public void onDialogItemClick(ChattingMenu item);
  }
}
