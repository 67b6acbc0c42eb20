// Stand-in for the uni-app runtime: the parent container of a component. Not the real runtime.
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
