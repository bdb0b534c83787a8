// Stand-in for material-dialogs' DialogAction (not the real library): which action button.
package com.afollestad.materialdialogs;

public enum b_2 {
    POSITIVE, NEUTRAL, NEGATIVE
}
