// Stand-in for the AMap map SDK (a map renderer that is not rebuilt here), written for this
// project; it is not that SDK's code.
package com.amap.api.maps.model;

public interface TileProvider {

    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
