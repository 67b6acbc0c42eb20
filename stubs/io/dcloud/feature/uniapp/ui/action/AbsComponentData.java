// Stand-in for the uni-app runtime: the data a component is created with. Not the real runtime.
package io.dcloud.feature.uniapp.ui.action;

import io.dcloud.feature.uniapp.dom.AbsAttr;

public class AbsComponentData {

    private final AbsAttr mAttrs;

    public AbsComponentData(AbsAttr attrs) {
        mAttrs = attrs;
    }

    public AbsAttr getAttrs() {
        return mAttrs;
    }
}
