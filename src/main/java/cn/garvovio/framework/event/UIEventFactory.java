/*
 * Builds empty UI events carrying request type, status code and message; the four subclasses
 * differ only by class. Each, being an inner class, keeps a reference to its factory.
 */
package cn.garvovio.framework.event;

public class UIEventFactory {

	public class UIEvent{
		/** 请求业务的类型 */
		public int requestType ;
		
		/** 请求的回调状态码 */
		public int state = Integer.MAX_VALUE;
		/** 请求的回调信息*/
		public String msg ;
	}
	class CreateUIEvent extends UIEvent{}
	class UpdateUIEvent extends UIEvent{}
	class DeleteUIEvent extends UIEvent{}
	class RetrieveUIEvent extends UIEvent{}
	public UIEvent getUIEvent(){
		return new UIEvent();
	}
	public CreateUIEvent getCreateUIEvent(){
		return new CreateUIEvent();
	}
	public DeleteUIEvent getDeleteUIEvent(){
		return new DeleteUIEvent();
	}
	public UpdateUIEvent getUpdateUIEvent(){
		return new UpdateUIEvent();
	}
	public RetrieveUIEvent getRetrieveUIEvent(){
		return new RetrieveUIEvent();
	}
}
