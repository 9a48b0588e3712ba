/*
 * Casts the input node to as.b_2 and, when unwrapParent is true, replaces the node with its a()
 * result. It then returns the node's e() result, falling back to a0_2.D whenever the node or e()
 * gives null.
 */
package tree;

import yq.a0_2;

public final class ChildrenSelector implements zt.b_2.b_3 {

    /**
     * Fixed at construction; when true, c() reads e() from the a() result instead of from the node
     * passed in.
     */
    public final boolean unwrapParent;

    public ChildrenSelector(boolean unwrapParent) {
        this.unwrapParent = unwrapParent;
    }

    @Override
    public final Iterable c(Object obj) {
        as.b_2 node = (as.b_2) obj;
        if (unwrapParent) {
            if (node != null) {
                node = node.a();
            } else {
                node = null;
            }
        }

        Iterable children;
        if (node == null) {
            children = null;
        } else {
            children = node.e();
        }
        // This covers both a null node and a null e() result.
        if (children == null) {
            children = a0_2.D;
        }
        return children;
    }
}
