// Stand-in for material-dialogs' DialogAction (not the real library): which action button.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE, NEUTRAL, NEGATIVE
}
