/*
 * Generic tree in which each node holds an id, a payload, a parent set at construction and a child
 * list created on demand. The parent and child links are kept separately: the constructor records
 * the parent but does not add the node to it, so callers also call addChild on the parent. print
 * renders the subtree with box-drawing branches, one line per node, to logcat or to a stream. An
 * optional callback filters nodes and appends extra text. iterator walks the subtree depth-first
 * using an explicit stack.
 */
package com.welvelix.common.model;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

public class TreeNode<ID, PAYLOAD> {

    private static final ThLog gDebug = ThLog.createCommonLogger("TreeNode");

    /**
     * If shouldPrint returns false, the node and its whole subtree are skipped, because children
     * are printed only inside an accepted node; an extInfo that is null or empty adds nothing.
     */
    public interface PrintCallback<_ID, _PAYLOAD> {
        boolean shouldPrint(TreeNode<_ID, _PAYLOAD> node);

        @Nullable
        String extInfo(TreeNode<_ID, _PAYLOAD> node);
    }

    public class TreeNodeIterator implements Iterator<TreeNode<ID, PAYLOAD>> {

        /**
         * Nodes still to visit, seeded with the node the iterator was created on.
         */
        private Stack<TreeNode<ID, PAYLOAD>> mStack = new Stack<>();

        public TreeNodeIterator() {
            mStack.push(TreeNode.this);
        }

        @Override
        public boolean hasNext() {
            return mStack.size() > 0;
        }

        @Override
        public TreeNode<ID, PAYLOAD> next() {
            // Pre-order, but children are pushed in list order, so the last child is popped first;
            // for root A with children B and C the order is A, C, B. On an empty stack, pop throws
            // EmptyStackException.
            TreeNode<ID, PAYLOAD> node = mStack.pop();
            List<TreeNode<ID, PAYLOAD>> children = node.getChildren();
            if (children != null && children.size() > 0) {
                for (TreeNode<ID, PAYLOAD> child : children) {
                    mStack.push(child);
                }
            }
            return node;
        }
    }

    private ID mId;
    private PAYLOAD mPayload;
    private TreeNode<ID, PAYLOAD> mParent;
    /**
     * Null until the first addChild, so getChildren can return null.
     */
    private List<TreeNode<ID, PAYLOAD>> mChildren;

    public TreeNode(TreeNode<ID, PAYLOAD> parent, ID nodeId, PAYLOAD payload) {
        mParent = parent;
        mId = nodeId;
        mPayload = payload;
    }

    public ID getId() {
        return mId;
    }

    public PAYLOAD getPayload() {
        return mPayload;
    }

    public void setPayload(PAYLOAD payload) {
        mPayload = payload;
    }

    public TreeNode<ID, PAYLOAD> getParent() {
        return mParent;
    }

    public void addChild(TreeNode<ID, PAYLOAD> node) {
        if (mChildren == null) {
            mChildren = new ArrayList<>();
        }
        // Duplicates are not checked, so adding the same node twice lists it twice.
        mChildren.add(node);
    }

    public void removeChild(TreeNode<ID, PAYLOAD> node) {
        if (mChildren != null) {
            // Removes the first occurrence by equals, which TreeNode does not override, so it
            // matches by identity; the removed node keeps its parent link.
            mChildren.remove(node);
        }
    }

    @Nullable
    public List<TreeNode<ID, PAYLOAD>> getChildren() {
        return mChildren;
    }

    public boolean isRoot() {
        return mParent == null;
    }

    public boolean isLeaf() {
        // True both for a node that never had children and for one whose list was emptied.
        return mChildren == null || mChildren.size() <= 0;
    }

    public void print() {
        print(null, null);
    }

    public void print(OutputStream stream, PrintCallback<ID, PAYLOAD> callback) {
        print("", true, stream, callback);
    }

    private void print(String prefix, boolean isTail, OutputStream stream, PrintCallback<ID, PAYLOAD> callback) {
        if (callback == null || callback.shouldPrint(this)) {
            // Example: the root prints "└── A"; its children get the prefix "    ", and a non-last
            // child B prints "    ├── B" and passes "    │   " to its own children.
            String line = prefix + (isTail ? "└── " : "├── ") + mId;
            // extInfo is called twice for each printed line: once to test it and once to append
            // it.
            if (callback != null && !TextUtils.isEmpty(callback.extInfo(this))) {
                line += " " + callback.extInfo(this);
            }
            if (stream == null) {
                // With no stream, lines go to logcat at info level under the tag "TreeNode".
                Log.i("TreeNode", line);
            } else {
                try {
                    stream.write((line + "\n").getBytes(Charset.forName("UTF-8")));
                } catch (IOException e) {
                    // A write failure is logged and printing continues with the children.
                    gDebug.e(e);
                }
            }

            if (mChildren != null) {
                int childCnt = mChildren.size();
                // Every child except the last gets "├── " and passes "│   " so the vertical line
                // continues; the last child gets "└── " and passes blank space.
                for (int i = 0; i < childCnt - 1; i++) {
                    mChildren.get(i).print(prefix + (isTail ? "    " : "│   "), false, stream, callback);
                }
                if (mChildren.size() > 0) {
                    mChildren.get(mChildren.size() - 1)
                            .print(prefix + (isTail ? "    " : "│   "), true, stream, callback);
                }
            }
        }
    }

    /**
     * Each call returns a new iterator that starts at this node, not at the tree's root.
     */
    public Iterator<TreeNode<ID, PAYLOAD>> iterator() {
        return new TreeNodeIterator();
    }
}
