package cc.talletro.smarthome.hd;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
