// Stand-in for the AMap map SDK (a map renderer that is not rebuilt here), written for this
// project; it is not that SDK's code. A layer of tiles from the app's TileProvider; the stand-in
// renders none.
package com.amap.api.maps.model;

import java.util.List;

public final class TileOverlay {

    private final List<TileOverlay> overlays;

    private final TileOverlayOptions options;

    public TileOverlay(List<TileOverlay> overlays, TileOverlayOptions options) {
        this.overlays = overlays;
        this.options = options;
    }

    public TileProvider getTileProvider() {
        return options.getTileProvider();
    }

    public void remove() {
        overlays.remove(this);
    }
}
