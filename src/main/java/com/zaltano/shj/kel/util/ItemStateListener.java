package com.zaltano.shj.kel.util;

/**
 * A row state listener; FavoriteAdapter accepts one but calls nothing of it.
 */
public interface ItemStateListener {
}
