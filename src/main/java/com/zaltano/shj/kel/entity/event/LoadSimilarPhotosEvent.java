package com.zaltano.shj.kel.entity.event;

/**
 * Posted when the similar photo groups have been loaded.
 */
public class LoadSimilarPhotosEvent {
}
