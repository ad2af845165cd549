/*
 * Holds the SQL names of the T_SCENE table and its five columns. PROJECTION fixes the column order
 * of a scene query, and readers that take columns by index depend on it, so moving an entry shifts
 * every value they read.
 */
package cc.talletro.smarthome.hd.databases.entitys;

/**
 * Database table: T_SCENE.
 */
public final class Scene {

	public static final String GW_ID = "T_SCENE_GW_ID";
	public static final String ID = "T_SCENE_ID";
	public static final String NAME = "T_SCENE_NAME";
	public static final String ICON = "T_SCENE_ICON";
	public static final String STATUS = "T_SCENE_STATUS";

	/** In the order SceneInfoLoader reads. */
	public static final String[] PROJECTION = new String[] { GW_ID, ID, NAME, ICON, STATUS };

	public static final String TABLE_SCENE = "T_SCENE";

}
