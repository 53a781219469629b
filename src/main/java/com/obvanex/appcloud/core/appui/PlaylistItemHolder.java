/*
 * Holds one playlist row's child views so the adapter looks them up once per inflated row. It also
 * keeps the adapter that created it.
 */
package com.obvanex.appcloud.core.appui;

import android.widget.ImageView;
import android.widget.TextView;

final class PlaylistItemHolder {
    ImageView stateIcon;
    TextView nameText;
    TextView singerText;
    TextView indexText;
    TextView downloadStateText;
    final PlaylistAdapter adapter;

    PlaylistItemHolder(PlaylistAdapter playlistadapter) {
        super();
        this.adapter = playlistadapter;
    }
}
