package cc.talletro.app.model.device.impls.controlable;

/** A controllable device that also takes a level. */
public interface Adjustable extends Controlable {
}
