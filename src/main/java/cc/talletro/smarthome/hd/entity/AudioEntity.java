/*
 * Immutable pair of a ringtone's title and its path string, both set once in the constructor.
 */
package cc.talletro.smarthome.hd.entity;

/**
 * A ringtone: its title and its content URI.
 */
public class AudioEntity {
	public final String mAudioName;
	public final String mAudioPath;

	public AudioEntity(String name, String path) {
		this.mAudioName = name;
		this.mAudioPath = path;
	}
}
