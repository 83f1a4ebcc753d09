/*
 * Masks matches in a text with asterisks of the same length. Three-character words from
 * word_block_3 become "***", two-character words from word_block_2 become "**", and single
 * characters from str_block_1 become "*". At each index the first character is checked against
 * str_block_3 and str_block_2, which trigger the longer word checks.
 */
package com.pritero.showvideo.function.logic;

public class ChatroomCommonLogic {

	private String str_block_1[] = { "\u8131", "\u64cd", "\u8349", "\u8279", "\u88f8", "\u5988", "\u5a18", "\u903c",
			"\u9a9a", "\u8d31", "\u5c44", "\u9e21", "\u5df4", "\u5c4e", "\u65e5", "\u9760", "\u70ae", "\u5976", "q",
			"Q", "\u5978"};
	private String str_block_2[] = { "\u4f60", "\u54aa", "\u505a", "\u6fc0", "\u5e72", "\u63d2", "J", "j" };
	private String str_block_3[] = { "\u5171" };
	private String word_block_2[] = { "\u4f60\u5a18", "\u54aa\u54aa", "\u505a\u7231", "\u6fc0\u60c5", "\u5e72\u4f60",
			"\u63d2\u4f60", "jj", "JJ" };
	private String word_block_3[] = { "\u5171\u4ea7\u515a" };
	private String asterisk[] = { "*", "**", "***" };

	public static ChatroomCommonLogic getInstance() {
		return new ChatroomCommonLogic();
	}

	public String filterBanWord(String editText) {

		for (int i = 0; i < editText.length(); i++) {

			String str = editText.substring(i, i + 1);

			for (int a = 0; a < str_block_3.length; a++) {
				if (str_block_3[a].equals(str)) {
					// The wider substring is taken only when enough characters remain after index
					// i. Each replace swaps every occurrence for an equal-length run of asterisks,
					// so later indices still line up with the text.
					if (editText.length() > i + 2) {
						str = editText.substring(i, i + 3);
						for (int b = 0; b < word_block_3.length; b++) {
							if (word_block_3[b].equals(str)) {
								editText = editText.replace(str, asterisk[2]);
							}
						}
					}
				}
			}

			for (int a = 0; a < str_block_2.length; a++) {
				if (str_block_2[a].equals(str)) {
					if (editText.length() > i + 1) {
						// From here on, str holds two characters, so the single-character checks
						// below compare against that wider string.
						str = editText.substring(i, i + 2);
						for (int b = 0; b < word_block_2.length; b++) {
							if (word_block_2[b].equals(str)) {
								editText = editText.replace(str, asterisk[1]);
							}
						}
					}
				}
			}

			for (int a = 0; a < str_block_1.length; a++) {
				if (str_block_1[a].equals(str)) {
					editText = editText.replace(str, asterisk[0]);
				}
			}
		}

		return editText;
	}
}
