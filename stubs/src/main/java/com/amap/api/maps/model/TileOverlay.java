// Stand-in for the AMap map SDK (a map renderer that is not rebuilt here), written for this
// project; it is not that SDK's code. A layer of tiles from the app's TileProvider. The stand-in
// renders none; loadVisibleTiles() asks the provider for the tiles the camera shows.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class TileOverlay {

    private final AMap map;

    private final List<TileOverlay> overlays;

    private final TileOverlayOptions options;

    public TileOverlay(AMap map, List<TileOverlay> overlays, TileOverlayOptions options) {
        this.map = map;
        this.overlays = overlays;
        this.options = options;
    }

    public TileProvider getTileProvider() {
        return options.getTileProvider();
    }

    public void remove() {
        overlays.remove(this);
    }

    /**
     * Asks the provider for every tile that the map view shows at the camera's zoom (rounded),
     * keyed "zoom/x/y" (x east, y south from the north-west corner of the world, as in the web's
     * tile scheme). A tile the provider gives as null is left out.
     */
    public Map<String, Tile> loadVisibleTiles() {
        CameraPosition camera = map.getCameraPosition();
        int zoom = Math.round(camera.zoom);
        int count = 1 << zoom;
        double lat = Math.toRadians(camera.target.latitude);
        double centreX = (camera.target.longitude + 180) / 360 * count;
        double centreY = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * count;
        double halfWidth = map.getWidth() / 2.0 / getTileProvider().getTileWidth();
        double halfHeight = map.getHeight() / 2.0 / getTileProvider().getTileHeight();
        int lastX = (int) Math.floor(centreX + halfWidth);
        int lastY = Math.min(count - 1, (int) Math.floor(centreY + halfHeight));
        Map<String, Tile> tiles = new LinkedHashMap<>();
        for (int y = Math.max(0, (int) Math.floor(centreY - halfHeight)); y <= lastY; y++) {
            for (int x = (int) Math.floor(centreX - halfWidth); x <= lastX; x++) {
                int wrapped = ((x % count) + count) % count;
                Tile tile = getTileProvider().getTile(wrapped, y, zoom);
                if (tile != null) {
                    tiles.put(zoom + "/" + wrapped + "/" + y, tile);
                }
            }
        }
        return tiles;
    }
}
