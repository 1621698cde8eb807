/*
 * Walks a DOM NodeList by index from zero, reading the list's length again on each hasNext call.
 */
package com.lanronia.commons.xml;

import java.util.Iterator;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeListIterator implements Iterator<Node> {
  private int mNextIndex = 0;
  private NodeList mList = NullNodeList.NULL;

  public NodeListIterator(NodeList list) {
    if (list != null)
      mList = list;
  }

  public boolean hasNext() {
    if (mNextIndex < mList.getLength())
      return true;
    else
      return false;
  }

  public Node next() {
    // Returns the current item, then moves the index on by one.
    return mList.item(mNextIndex++);
  }

  public void remove() {
  }
}
