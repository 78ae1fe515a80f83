/* Plain stand-in for the Umeng update SDK (an update service, not rebuilt): an update's details. */
package com.umeng.update;

public class UpdateResponse {
}
