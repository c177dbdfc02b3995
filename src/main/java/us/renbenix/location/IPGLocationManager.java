package us.renbenix.location;

import android.content.Context;

import java.util.ArrayList;

import us.renbenix.location.data.PGLocation;
import us.renbenix.location.service.AbstractLocationService;

/**
 * 提供定位管理相关功能的接口\n
 * 1.管理定位资源的创建销毁启动停止等\n
 * 2.拉取定位信息\n
 * 3.拉取address信息\n
 */
public interface IPGLocationManager {
	/**
	 * 加载资源
	 * @param context
	 */
	void init(Context context);

	/**
	 * start and stop control the underlying location service. init should come first so a context
	 * is available.
	 */
	void start();

	void stop();

	/**
	 * 根据给定location拉取Address\n
	 *
	 * @param location
	 *            要查询地址的位置
	 * @param callback
	 *            定制的回调函数
	 */
	void requestAddress(PGLocation location, Callback<String> callback);

	/**
	 * 获取当前的PGLocation
	 *
	 * @return PG 地理信息
	 */
	PGLocation getLocation();

	ArrayList<String> getPoiList();

	/**
	 * After destroy, init may run again.
	 */
	void destroy();

	interface Callback<T> {
		void preLocExecute();

		void postLocExecute(T t);

		/**
		 * 解析地址失败或超时时也会调用
		 */
		void finallyExecute();
	}

	AbstractLocationService getLocationService();
}
