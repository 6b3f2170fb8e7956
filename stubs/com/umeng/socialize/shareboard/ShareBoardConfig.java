// Stand-in for Umeng share (com.umeng.socialize.shareboard) ShareBoardConfig: whether the share board shows a title
// and a cancel button.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public boolean titleVisible = true, cancelButtonVisible = true;

    public void setTitleVisibility(boolean visible) { titleVisible = visible; }
    public void setCancelButtonVisibility(boolean visible) { cancelButtonVisible = visible; }
}
