package io.dcloud.H5AF334AE.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页列表数据对象
 * count and objects are public because screens and adapters read them as fields.
 */
public class SlideDataObject {
	public int count;
	public List<Object> objects;
	List<Comment> comments;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public List<Object> getObjects() {
		return objects;
	}

	public void setObjects(List<Object> objects) {
		this.objects = objects;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	/**
	 * Gives adapters their own objects list, so a later addAll on this object's list does not
	 * change what the adapter holds until it is handed a new clone. The items themselves are
	 * shared.
	 */
	@Override
	public SlideDataObject clone() {
		SlideDataObject copy = new SlideDataObject();
		copy.count = count;
		copy.objects = objects == null ? null : new ArrayList<Object>(objects);
		copy.comments = comments;
		return copy;
	}
}
