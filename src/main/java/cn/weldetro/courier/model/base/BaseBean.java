/*
 * Abstract, empty subclass of HttpState that the model classes here extend.
 */
package cn.weldetro.courier.model.base;

public abstract class BaseBean extends HttpState {
}
