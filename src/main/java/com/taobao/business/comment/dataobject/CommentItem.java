package com.taobao.business.comment.dataobject;

/**
 * One buyer's rating of an item: the same holder as the detail package's, under the name the comment
 * helper uses.
 */
public class CommentItem extends com.taobao.business.detail.dataobject.CommentItem {
}
