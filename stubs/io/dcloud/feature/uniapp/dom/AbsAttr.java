// Stand-in for the uni-app runtime: a component's attributes as the page set them. Not the real runtime.
package io.dcloud.feature.uniapp.dom;

import java.util.HashMap;

public class AbsAttr extends HashMap<String, Object> {
}
