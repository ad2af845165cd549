/*
 * Carries a shake-feature action with a list of entries, one selected entry and whether this
 * client sent it.
 */
package cc.talletro.smarthome.hd.event;

import cc.talletro.smarthome.hd.entity.ShakeEntity;

import java.util.List;

public class ShakeEvent {
    public final String action;
    public final List<ShakeEntity> entities;
    public final ShakeEntity entity;
    public final boolean isFromMe;

    public ShakeEvent(String action, List<ShakeEntity> entities, ShakeEntity entity, boolean isFromMe) {
        this.action = action;
        this.entities = entities;
        this.entity = entity;
        this.isFromMe = isFromMe;
    }
}
