/*
 * Copies text to and reads text from the system clipboard through the text-only ClipboardManager
 * taken from the given context's clipboard service; each call looks the service up again rather
 * than caching it.
 */
package com.velvarex.lib.utils;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtils {
	 /** 
     * 将文本复制到剪贴板 
     * @param text 
     */  
    public static void copyToClipboard(Context context,CharSequence text) {  
       ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
       clipboardManager.setText(text);  
    }  
  
    /** 
     * 粘贴到你的应用中 
     * @return 获得剪贴板中的文本 
     */  
    public static CharSequence getClipboardText(Context context) {  
       ClipboardManager clipboardManager = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);  
       return clipboardManager.getText();  
   }
   
}
