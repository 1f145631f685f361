package android.taobao.datalogic;

import android.view.View;

/** 
 * Data与View映射的viewHolder，绑定于DataView的converView
 */
public abstract class ViewHolder {

	/** item的主体view */
	protected View contentView;
	/** item 视图绑定的数据模型*/
	protected ItemDataObject bindedDo;
		
}
