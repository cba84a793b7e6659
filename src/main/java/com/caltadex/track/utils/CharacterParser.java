/*
 * Holds one eagerly created instance, returned by getInstance, and has no other members.
 */
package com.caltadex.track.utils;

/**
 * 汉字转拼音（搜索页只取得它的实例）。
 */
public class CharacterParser {

    private static final CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }
}
