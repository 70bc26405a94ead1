/*
 * Maps contact names to the eleven "file as" display formats and back. formatDisplayName builds
 * the display text for a format index from first, middle, last and nick names. getFileAsIndex
 * finds which format reproduces a stored display name by calling formatDisplayName for indexes 0
 * through 10 in turn. getFileAsIndexFromArray does the same kind of lookup against the labels in
 * the file_as string-array resource. Both lookups return the first match and fall back to 0.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.Context;
import android.text.TextUtils;

import com.rentebex.motorola.mail.R;

public class FileAsUtils {

	/**
	 * Returns the position of s among the file_as labels, comparing entries 0 to 10 in order; s
	 * must be non-null, and a null array or no match gives 0. When nothing matches before the last
	 * test, entry 10 is read, so the array needs at least 11 entries.
	 */
	public static int getFileAsIndexFromArray(Context context, String s) {
		int index = 0;

		String[] fileAsValues = context.getResources().getStringArray(R.array.file_as);
		if(fileAsValues == null || s.equals(fileAsValues[0])) {
			return 0;
		} else if(s.equals(fileAsValues[1])) {
			return 1;
		} else if(s.equals(fileAsValues[2])) {
			return 2;
		} else if(s.equals(fileAsValues[3])) {
			return 3;
		} else if(s.equals(fileAsValues[4])) {
			return 4;
		} else if(s.equals(fileAsValues[5])) {
			return 5;
		} else if(s.equals(fileAsValues[6])) {
			return 6;
		} else if(s.equals(fileAsValues[7])) {
			return 7;
		} else if(s.equals(fileAsValues[8])) {
			return 8;
		} else if(s.equals(fileAsValues[9])) {
			return 9;
		} else if(s.equals(fileAsValues[10])) {
			return 10;
		}
		
		return index;
	}
	/**
	 * Returns the lowest format index whose formatted name equals fileAsDisplayName, or 0 if none
	 * does; fileAsDisplayName must be non-null, and formats that yield null never match. The first
	 * match wins: with only last name "Lee", every format except 4 gives "Lee", so the result is
	 * 0. With only nickname "Bob", formats 0 to 3 give null and 4 gives "Bob", so the result is 4.
	 */
	public static int getFileAsIndex(String fileAsDisplayName, String firstName, 
			String middleName, String lastName, String nickName) {
		int index = 0;
		if(fileAsDisplayName.equals(formatDisplayName(0, firstName, middleName, lastName, nickName))) {
			return 0;
		} else if(fileAsDisplayName.equals(formatDisplayName(1, firstName, middleName, lastName, nickName))) {
			return 1;
		} else if(fileAsDisplayName.equals(formatDisplayName(2, firstName, middleName, lastName, nickName))) {
			return 2;
		} else if(fileAsDisplayName.equals(formatDisplayName(3, firstName, middleName, lastName, nickName))) {
			return 3;
		} else if(fileAsDisplayName.equals(formatDisplayName(4, firstName, middleName, lastName, nickName))) {
			return 4;
		} else if(fileAsDisplayName.equals(formatDisplayName(5, firstName, middleName, lastName, nickName))) {
			return 5;
		} else if(fileAsDisplayName.equals(formatDisplayName(6, firstName, middleName, lastName, nickName))) {
			return 6;
		} else if(fileAsDisplayName.equals(formatDisplayName(7, firstName, middleName, lastName, nickName))) {
			return 7;
		} else if(fileAsDisplayName.equals(formatDisplayName(8, firstName, middleName, lastName, nickName))) {
			return 8;
		} else if(fileAsDisplayName.equals(formatDisplayName(9, firstName, middleName, lastName, nickName))) {
			return 9;
		} else if(fileAsDisplayName.equals(formatDisplayName(10, firstName, middleName, lastName, nickName))) {
			return 10;
		}

		return index;
	}


	// Builds the name shown for the given 'file as' setting (0..10); returns null when empty.
	public static String formatDisplayName(int fileAsIndex, String firstName, String middleName, String lastName, String nickname) {
		// Each branch appends only non-empty parts, since TextUtils.isEmpty treats null and ""
		// alike. A separator is added only when text already precedes it, so a missing leading
		// part leaves no leading separator. An index outside 0..10 matches no branch and adds
		// nothing.
		final StringBuilder displayName = new StringBuilder();

		// Format 0 is "Last, First Middle"; for example, Lee/Ann/Marie gives "Lee, Ann Marie", and
		// with no first name the middle name takes the comma, giving "Lee, Marie".
		if(fileAsIndex == 0) {
			if (!(TextUtils.isEmpty(lastName))) {
				displayName.append(lastName);
			}

			if (!(TextUtils.isEmpty(firstName))) {
				if (displayName.length() > 0) {
					displayName.append(", ");
				}
				displayName.append(firstName);
			}
			if (!(TextUtils.isEmpty(middleName))) {
				if (displayName.length() > 0) {
					if(TextUtils.isEmpty(firstName)) {
						displayName.append(", ");
					} else {
						displayName.append(" ");
					}
				}
				displayName.append(middleName);
			}

		} else if(fileAsIndex == 1) {
			// Format 1 uses the same order separated by single spaces, giving "Lee Ann Marie".
			if (!(TextUtils.isEmpty(lastName))) {
				displayName.append(lastName);
			}

			if (!(TextUtils.isEmpty(firstName))) {
				if (displayName.length() > 0) {
					displayName.append(" ");
				}
				displayName.append(firstName);
			}
			if (!(TextUtils.isEmpty(middleName))) {
				if (displayName.length() > 0) {
					displayName.append(" ");
				}
				displayName.append(middleName);
			}

		} else if(fileAsIndex == 2) {
			// Format 2 joins the parts with no separator, giving "LeeAnnMarie".
			if (!(TextUtils.isEmpty(lastName))) {
				displayName.append(lastName);
			}

			if (!(TextUtils.isEmpty(firstName))) {
				displayName.append(firstName);
			}

			if (!(TextUtils.isEmpty(middleName))) {
				displayName.append(middleName);
			}

		} else if(fileAsIndex == 3) {
			// Format 3 puts the given name first, with spaces, giving "Ann Marie Lee".
			if (!(TextUtils.isEmpty(firstName))) {
				displayName.append(firstName);
			}

			if (!(TextUtils.isEmpty(middleName))) {
				if (displayName.length() > 0) {
					displayName.append(" ");
				}
				displayName.append(middleName);
			}
			if (!(TextUtils.isEmpty(lastName))) {
				if (displayName.length() > 0) {
					displayName.append(" ");
				}
				displayName.append(lastName);
			}
		} else if(fileAsIndex == 4) {
			// Format 4 is the nickname only; with no nickname the result is null.
			if (!(TextUtils.isEmpty(nickname))) {
				displayName.append(nickname);
			}

		} else if(fileAsIndex == 5) {
			// Format 5 is format 0 followed by the nickname in parentheses, giving "Lee, Ann Marie
			// (Bob)"; with no names it gives just "Bob".
			if (!(TextUtils.isEmpty(lastName))) {
				displayName.append(lastName);
			}

			if (!(TextUtils.isEmpty(firstName))) {
				if (displayName.length() > 0) {
					displayName.append(", ");
				}
				displayName.append(firstName);
			}
			if (!(TextUtils.isEmpty(middleName))) {
				if (displayName.length() > 0) {
					if(TextUtils.isEmpty(firstName)) {
						displayName.append(", ");
					} else {
						displayName.append(" ");
					}
				}
				displayName.append(middleName);
			}
			if (!(TextUtils.isEmpty(nickname))) {
				if (displayName.length() > 0) {
					displayName.append(" (");
					displayName.append(nickname);
					displayName.append(")");
				} else {
					displayName.append(nickname);
				}
			}

		} else if(fileAsIndex == 6) {
			// Format 6 is format 1 plus the parenthesized nickname, giving "Lee Ann Marie (Bob)".
			if (!(TextUtils.isEmpty(lastName))) {
				displayName.append(lastName);
			}

			if (!(TextUtils.isEmpty(firstName))) {
				if (displayName.length() > 0) {
					displayName.append(" ");
				}
				displayName.append(firstName);
			}
			if (!(TextUtils.isEmpty(middleName))) {
				if (displayName.length() > 0) {
					displayName.append(" ");
				}
				displayName.append(middleName);
			}
			if (!(TextUtils.isEmpty(nickname))) {
				if (displayName.length() > 0) {
					displayName.append(" (");
					displayName.append(nickname);
					displayName.append(")");
				} else {
					displayName.append(nickname);
				}
			}
		} else if(fileAsIndex == 7) {
			// Format 7 is format 2 plus the parenthesized nickname, giving "LeeAnnMarie (Bob)".
			if (!(TextUtils.isEmpty(lastName))) {
				displayName.append(lastName);
			}

			if (!(TextUtils.isEmpty(firstName))) {
				displayName.append(firstName);
			}

			if (!(TextUtils.isEmpty(middleName))) {
				displayName.append(middleName);
			}

			if (!(TextUtils.isEmpty(nickname))) {
				if (displayName.length() > 0) {
					displayName.append(" (");
					displayName.append(nickname);
					displayName.append(")");
				} else {
					displayName.append(nickname);
				}
			}

		} else if(fileAsIndex == 8) {
			// Format 8 puts the nickname first and the names in parentheses. The " (" is opened by
			// whichever name part follows a nickname, and ")" is added only when a nickname and
			// some name both exist, so the pair stays balanced. Tracing Bob/Lee/Ann/Marie: "Bob",
			// then " (Lee", " ,Ann", " Marie" and ")" give "Bob (Lee ,Ann Marie)". With no
			// nickname, the same names give "Lee ,Ann Marie".
			if (!(TextUtils.isEmpty(nickname))) {
				displayName.append(nickname);
			}

			if (!(TextUtils.isEmpty(lastName))) {
				if(displayName.length() > 0) {
					displayName.append(" (");
				} 
				displayName.append(lastName);
			}
			if (!(TextUtils.isEmpty(firstName))) {
				if (displayName.length() > 0) {
					if(TextUtils.isEmpty(lastName)) {
						displayName.append(" (");
					} else {
						displayName.append(" ,");
					}
				}
				displayName.append(firstName);
			}

			if (!(TextUtils.isEmpty(middleName))) {
				if (displayName.length() > 0) {
					if (!(TextUtils.isEmpty(firstName))) {
						displayName.append(" ");
					} else if (!(TextUtils.isEmpty(lastName))) {
						displayName.append(" ,");
					} else {
						displayName.append(" (");
					}
				}
				displayName.append(middleName);
			}

			if (!(TextUtils.isEmpty(nickname))) {
				if (!(TextUtils.isEmpty(firstName))
						|| !(TextUtils.isEmpty(middleName))
						|| !(TextUtils.isEmpty(lastName))) {
					displayName.append(")");
				}
			}
		} else if(fileAsIndex == 9) {
			// Format 9 is like format 8, but name parts after the first are joined with no
			// separator, giving "Bob (LeeAnnMarie)".
			if (!(TextUtils.isEmpty(nickname))) {
				displayName.append(nickname);
			}

			if (!(TextUtils.isEmpty(lastName))) {
				if(displayName.length() > 0) {
					displayName.append(" (");
				} 
				displayName.append(lastName);
			}
			if (!(TextUtils.isEmpty(firstName))) {
				if (displayName.length() > 0) {
					if(TextUtils.isEmpty(lastName)) {
						displayName.append(" (");
					}
				}
				displayName.append(firstName);
			}

			if (!(TextUtils.isEmpty(middleName))) {
				if (displayName.length() > 0) {
					if (TextUtils.isEmpty(lastName) && TextUtils.isEmpty(firstName)) {
						displayName.append(" (");
					}
				}
				displayName.append(middleName);
			}

			if (!(TextUtils.isEmpty(nickname))) {
				if (!(TextUtils.isEmpty(firstName))
						|| !(TextUtils.isEmpty(middleName))
						|| !(TextUtils.isEmpty(lastName))) {
					displayName.append(")");
				}
			}
		} else if(fileAsIndex == 10) {
			// Format 10 is like format 8 with spaces between the names, giving "Bob (Lee Ann
			// Marie)"; with no nickname it gives "Lee Ann Marie".
			if (!(TextUtils.isEmpty(nickname))) {
				displayName.append(nickname);
			}

			if (!(TextUtils.isEmpty(lastName))) {
				if(displayName.length() > 0) {
					displayName.append(" (");
				} 
				displayName.append(lastName);
			}

			if (!(TextUtils.isEmpty(firstName))) {
				if (displayName.length() > 0) {
					if(TextUtils.isEmpty(lastName)) {
						displayName.append(" (");
					} else {
						displayName.append(" ");
					}
				}
				displayName.append(firstName);
			}
			if (!(TextUtils.isEmpty(middleName))) {
				if (displayName.length() > 0) {
					if (TextUtils.isEmpty(firstName) && TextUtils.isEmpty(lastName)) {
						displayName.append(" (");
					} else {
						displayName.append(" ");
					}
				}
				displayName.append(middleName);
			}

			if (!(TextUtils.isEmpty(nickname))) {
				if (!(TextUtils.isEmpty(firstName))
						|| !(TextUtils.isEmpty(middleName))
						|| !(TextUtils.isEmpty(lastName))) {
					displayName.append(")");
				}
			}
		}
		return (displayName.length() > 0) ? displayName.toString() : null;
	}

}
