/*
 * Holds a tree node's id, parent id and label, marked with the runtime-retained TreeNodeId,
 * TreeNodePid and TreeNodeLabel annotations so reflection can locate them.
 */
package com.valnenix.tree.bean;

public class FileBean {
	/**
	 * The three-argument constructor leaves this false.
	 */
	public Boolean contancts = false;
	public FileBean(int _id, int pId, String name) {
		super();
		this._id = _id;
		this.parentId = pId;
		this.name = name;
	}
	public FileBean(int _id, int pId, String name,Boolean contancts) {
		super();
		this._id = _id;
		this.parentId = pId;
		this.name = name;
		this.contancts = contancts;
	}
	@TreeNodeId
	private int _id;
	@TreeNodePid
	private int parentId;
	private String desc;
	@TreeNodeLabel
	private String name;
	
	private long length;
}
