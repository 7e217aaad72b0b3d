/*
 * Watches an EditText and undoes any insertion of two or more characters that contains a character
 * outside the accepted ranges, such as an emoji. beforeTextChanged saves the cursor position and
 * the previous text. onTextChanged checks the inserted characters starting at that saved position.
 * On a hit it shows a toast and puts the saved text back.
 */
package com.dallerio.app.common;

import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

public class EmojiInputFilter implements TextWatcher {
	private String lastText;
	private EditText editText;
	/**
	 * Set just before setText restores the old text. beforeTextChanged then keeps the saved state,
	 * and onTextChanged clears the flag and returns.
	 */
	private boolean ignoreChange;
	private int cursorPosition;
	
	public EmojiInputFilter(EditText editText) {
		this.editText = editText;
		cursorPosition = editText.getSelectionEnd();
	}
	

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (ignoreChange) {
			ignoreChange = false;
			return;
		}
		
		if (before != 0){
			// 删除文字的情况
			return;
		}
		
		if (count >= 2) {//表情符号的字符长度最短为2
			// Reads the inserted range starting from the cursor position saved in
			// beforeTextChanged, not from start.
			CharSequence input = s.subSequence(cursorPosition, cursorPosition + count);
			boolean isEmoji = containsEmoji(input.toString());
			if (isEmoji){
				ignoreChange = true;
				Toast.makeText(editText.getContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
				// 是表情符号就将文本还原为输入表情符号之前的内容
				editText.setText(lastText);
				CharSequence text = editText.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable)text;
					Selection.setSelection(spanText, text.length());//将光标移至文字末尾
				}
			}
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (!ignoreChange) {
			cursorPosition = editText.getSelectionEnd();
			// 获取没有输入表情符号之前的内容
			lastText = s.toString();
		}
	}



	/**
	 * 是否包含Emoji表情符号
	 * @param str
	 * @return
	 */
	public static boolean containsEmoji(String str) {
	    int len = str.length();
	    for (int i = 0; i < len; i++) {
	    	char codePoint = str.charAt(i);
	        if (!isValidChar(codePoint)) {
	        	return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Surrogate halves 0xD800–0xDFFF fall outside every accepted range, so any character beyond
	 * U+FFFF counts as emoji. For example, U+1F600 is stored as 0xD83D 0xDE00, and 0xD83D alone
	 * makes containsEmoji return true.
	 */
	private static boolean isValidChar(char codePoint){
		return (codePoint == 0x0)
			|| (codePoint == 0x9)
			|| (codePoint == 0xA)
			|| (codePoint == 0xD)
			|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
			|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
			|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}



	@Override
	public void afterTextChanged(Editable s) {
		Log.d("afterTextChanged",s.toString());
	}
}
