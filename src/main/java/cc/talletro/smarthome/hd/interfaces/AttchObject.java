package cc.talletro.smarthome.hd.interfaces;

/**
 * 动态的追加对象
 * 
 */
public interface AttchObject {
	/**
	 * 给Compent更新数据时候调用
	 */
	public void attchObject(Object obj);
}
