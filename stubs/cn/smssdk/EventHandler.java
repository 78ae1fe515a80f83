/* Plain stand-in for SMSSDK (an SMS verification service, not rebuilt): event callback. */
package cn.smssdk;

public class EventHandler {
	public void afterEvent(int event, int result, Object data) {
	}
}
