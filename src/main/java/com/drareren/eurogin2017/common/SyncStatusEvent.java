/*
 * Empty event that the abstracts save task posts to the default EventBus.
 */
package com.drareren.eurogin2017.common;

public class SyncStatusEvent {

}
