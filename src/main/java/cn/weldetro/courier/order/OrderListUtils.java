package cn.weldetro.courier.order;

import cn.weldetro.courier.model.ListGroup;
import cn.weldetro.courier.model.OrderListEntry;
import cn.weldetro.courier.model.OrderListResponse;

import java.util.ArrayList;
import java.util.List;

public class OrderListUtils {

	/**
	 * Never returns null: a null group or list gives an empty list. A type 4 entry is replaced by
	 * one new entry per pin-dan child, and the parent itself is not added. A type 4 entry with
	 * null children disappears from the result.
	 */
	public static List<OrderListEntry> expandPackChildren(ListGroup<OrderListEntry> groupList){

		List<OrderListEntry> newList=new ArrayList<OrderListEntry>();
		if(groupList!=null&&groupList.getList()!=null){

			List<OrderListEntry> list=groupList.getList();

			int size=list.size();
			for(int i=0;i<size;i++){
				OrderListEntry orderListEntry=list.get(i);
				int datatype=orderListEntry.getDatatype();
				if(datatype== 4){//如果dataType==4,取出拼单列表
					List<OrderListEntry.Pindan> packschilds = orderListEntry.getPackschilds();
					if(packschilds!=null){
						int pSize=packschilds.size();
						for(int j=0;j<pSize;j++){
							OrderListEntry.Pindan pindan =packschilds.get(j);
							OrderListEntry order=new OrderListEntry();
							order.setDatatype(4);
							order.setPacksid(orderListEntry.getPacksid());
							order.setGoodsid(pindan.getGoodsid());
							order.setPacksChild(true);
							// 1-based, so the first child of a pack gets index 1.
							order.setPacksChildIndex(j+1);
							order.setResidualtime(pindan.getRemaintimes());
							// Money, send address, platform and payment fields come from the parent.
							// Coordinates, receive address, status and times come from each child.
							order.setGoodsmoney(orderListEntry.getGoodsmoney());
							order.setPlatform(orderListEntry.getPlatform());
							order.setSendlat(pindan.getSendlat());
							order.setSendlon(pindan.getSendlon());
							order.setSendaddress(orderListEntry.getSendaddress());
							order.setReceivelat(pindan.getReceivelat());
							order.setReceivelon(pindan.getReceivelon());
							order.setReceiveaddress(pindan.getReceiveaddress());
							order.setStatus(pindan.getStatus()+"");
							order.setReached(pindan.isReached());
							order.setSigndate(pindan.getHandletime());

							order.setPaytypenum(orderListEntry.getPaytypenum());
							order.setIspay(orderListEntry.getIspay());
							order.setIsclaimpickup(orderListEntry.isclaimpickup());
							order.setClaimpickupdate(orderListEntry.getClaimpickupdate());
							newList.add(order);
						}
					}
				}else{
					newList.add(orderListEntry);
				}
			}
		}
		return newList;
	}

	/**
	 * Unlike expandPackChildren, this writes the parent's fields into the child entries themselves
	 * instead of building new ones. Parents with null children are dropped.
	 */
	public static List<OrderListResponse.OrderHistoryEntry> expandHistoryPackChildren(List<OrderListResponse.OrderHistoryEntry> groupList){

		List<OrderListResponse.OrderHistoryEntry> newList=new ArrayList<OrderListResponse.OrderHistoryEntry>();
		if(groupList!=null){
			int size=groupList.size();
			for(int i=0;i<size;i++){
				OrderListResponse.OrderHistoryEntry orderListEntry=groupList.get(i);
				int datatype=orderListEntry.getDatatype();
				if(datatype== 4){//如果dataType==4,取出拼单列表
					List<OrderListResponse.OrderHistoryEntry> packschilds = orderListEntry.getPackschilds();
					if(packschilds!=null){
						int pSize=packschilds.size();
						for(int j=0;j<pSize;j++){
							OrderListResponse.OrderHistoryEntry order =packschilds.get(j);
							order.setDatatype(4);
							order.setPacksid(orderListEntry.getPacksid());
							order.setGoodsmoney(orderListEntry.getGoodsmoney());

							order.setSendaddress(orderListEntry.getSendaddress());
							order.setPacksChild(true);
							order.setPacksChildIndex(j+1);
							newList.add(order);
						}
					}
				}else{
					newList.add(orderListEntry);
				}
			}
		}
		return newList;
	}

	/**
	 * 获取签收方式
	 */
	public static String getSignTypeText(int signatureType){
		String content;
		switch (signatureType) {
			case 1:
				content="本人签收";
				break;
			case 2:
				content="他人代签";
				break;
			case 3:
				content="存放门卫";
				break;
			case 4:
				content="存放到第三方仓库";
				break;
			default:
				content="存放到第三方仓库";
				break;
		}
		return content;
	}

}
