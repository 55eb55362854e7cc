/*
 * The offset counts from the start page, e.g. -1 is the page before it.
 */
package app.page;

import android.view.View;

/**
 * Gives the pages of an endless pager: offset 0 is the start page, negative offsets go back.
 */
public interface PageProvider {
    View getPage(int offset);
}
