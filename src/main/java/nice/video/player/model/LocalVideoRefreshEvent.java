/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package nice.video.player.model;

public class LocalVideoRefreshEvent {

	public LocalVideoRefreshEvent(){		
	}
}
