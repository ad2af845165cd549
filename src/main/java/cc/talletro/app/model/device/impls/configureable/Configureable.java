package cc.talletro.app.model.device.impls.configureable;

/** A device set up through its own configuration screen, e.g. an infrared controller. */
public interface Configureable {
	/** 0 general infrared keys, 1 the list of all infrared devices */
	int getConfigureType();
}
