/*
 * Tree node with a name and child nodes. childs starts as an empty list, so a leaf needs no extra
 * setup.
 */
package com.velvarex.android.agentrob.bean.more;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市树的一个节点。
 */
public class Node implements Serializable {
    public String name;
    public List<Node> childs = new ArrayList<Node>();

    public Node(String name) {
        this.name = name;
    }
}
