/*
 * Abstract WLBaseLoader that offers only the context-only constructor, leaving every query setting
 * null until a setter changes it.
 */
package cc.talletro.smarthome.hd.loader;

import android.content.Context;

public abstract class SimpleStaticEntityLoader<D> extends WLBaseLoader<D> {

    public SimpleStaticEntityLoader(Context contexts) {
        super(contexts);
    }
}
