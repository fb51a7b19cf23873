/*
 * Binds a list of orders to an expandable list. Each order is a group row showing the customer's
 * nickname, address and avatar. Its children are the order's detail lines plus one trailing footer
 * row that shows the refund reason, time, total and two action buttons. The footer's buttons and
 * labels depend on the `state` fixed at construction. Each button opens a dialog that fills the
 * one shared IndentOperate and hands it to the Dispatcher when confirmed.
 */
package com.melbebex.propertycloud_mv.ui.indentmanage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melbebex.propertycloud_mv.R;
import com.melbebex.propertycloud_mv.service.api.Dispatcher;
import com.melbebex.propertycloud_mv.bean.IndentListData;
import com.melbebex.propertycloud_mv.bean.IndentOperate;
import com.melbebex.propertycloud_mv.util.StringUtil;
import com.melbebex.propertycloud_mv.util.ViewHolder;

import java.util.List;

@SuppressLint("InflateParams")
public class IndentListAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private int state;
    private Dispatcher operateCallback;
    public List<IndentListData> orders;
    /**
     * One instance for the whole adapter, reused by both dialogs and every group. Each dialog
     * overwrites only some fields, so position, type or refused reason set by an earlier dialog
     * stay in place until replaced.
     */
    private IndentOperate operate;

    /**
     * View type ids must lie in 0 to getChildTypeCount() - 1. The list recycles convertView per
     * type, so a footer view is never handed back for a detail row.
     */
    private final int TYPE_CHILD = 0;
    private final int TYPE_FOOTER = 1;

    public IndentListAdapter(Activity activity, int state, List<IndentListData> orders, Dispatcher operateCallback) {
        this.activity = activity;
        this.state = state;
        this.orders = orders;
        this.operateCallback = operateCallback;
        operate = new IndentOperate();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orders.get(groupPosition).getOrderDetail().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child's index within its group, so ids repeat across groups.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The extra slot is the footer. An order with 2 details reports 3 children, and index 2 is
        // the footer.
        return orders.get(groupPosition).getOrderDetail().size() + 1;
    }

    @Override
    public Object getGroup(int i) {
        return orders.get(i);
    }

    @Override
    public int getGroupCount() {
        return orders.size();
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = ViewHolder.obtain(activity, convertView, parent, R.layout.delivery_group_item, groupPosition);
        viewHolder.setText(R.id.client_info_nickname, StringUtil.nullToEmpty(orders.get(groupPosition).getNickName()));
        viewHolder.setText(R.id.client_info_address, StringUtil.nullToEmpty(orders.get(groupPosition).getAddress()));
        viewHolder.setImageUrl(R.id.client_info_header, orders.get(groupPosition).getHeadPhoto());
        return viewHolder.getRootView();
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null, viewHolderFooter = null;
        View view;
        // The type is decided before obtaining a holder, so the right layout is requested for the
        // recycled view.
        int childViewType = getChildType(groupPosition, childPosition);
        if (childViewType == TYPE_CHILD) {
           viewHolder = ViewHolder.obtain(activity, convertView, parent, R.layout.delivery_child_item, childPosition);
           view = viewHolder.getRootView();
        } else {
            viewHolderFooter = ViewHolder.obtain(activity, convertView, parent, R.layout.delivery_child_item_footer, childPosition);
            view = viewHolderFooter.getRootView();
            Button button = (Button) viewHolderFooter.findViewById(R.id.function_button);
            // Listeners are set again on every bind, so they capture this call's groupPosition
            // rather than the group a recycled view last showed.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOperateDialog(groupPosition, state);
                }
            });
            Button button1 = (Button) viewHolderFooter.findViewById(R.id.function_button_left);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showRefuseReasonDialog(groupPosition);
                }
            });
            LinearLayout returnLayout = (LinearLayout) viewHolderFooter.findViewById(R.id.return_layout);
            // States 1 and 6 hide the main button. States 2 and 3 label it for a status change.
            // State 4 also reveals the return reason layout and the left refuse button. Any other
            // state labels it for deletion.
            switch (state) {
                case 1:
                    button.setVisibility(View.GONE);
                    break;
                case 2:
                    button.setText("修改状态");
                    break;
                case 3:
                    button.setText("修改状态");
                    break;
                case 4:
                    returnLayout.setVisibility(View.VISIBLE);
                    button1.setVisibility(View.VISIBLE);
                    button.setText("同意退货");
                    break;
                case 6:
                    button.setVisibility(View.GONE);
                    break;
                default:
                    button.setText("删除订单");
                    break;
            }
        }

        // Detail rows read the order detail at childPosition. Only non-footer positions reach
        // here, so the index stays below the detail list size.
        if (childViewType == TYPE_CHILD) {
            IndentListData.OrderDetail detail = orders.get(groupPosition).getOrderDetail().get(childPosition);

            viewHolder.setText(R.id.goods_name, StringUtil.nullToEmpty(detail.getGoodsName()));
            viewHolder.setText(R.id.goods_remaining, "份数: " + StringUtil.nullToEmpty(detail.getCount()));
            viewHolder.setText(R.id.money, "单价: ￥" + StringUtil.nullToEmpty(detail.getPrice()));
            viewHolder.setImageUrl(R.id.goods_img, detail.getCoverPhoto());
            // An order state of "1" takes priority over the payment icon. Otherwise, payment way 0
            // or 1 picks one icon, 2 picks the other, and values above 2 fall back to the same
            // image as state "1".
            if (orders.get(groupPosition).getState().equals("1")) {
                viewHolder.setImageResourceId(R.id.goods_img_up, R.drawable.translate_img);
            } else if (orders.get(groupPosition).getPaymentWay() < 2) {
                viewHolder.setImageResourceId(R.id.goods_img_up, R.drawable.zaixianzhifu);
            } else if (orders.get(groupPosition).getPaymentWay() == 2) {
                viewHolder.setImageResourceId(R.id.goods_img_up, R.drawable.huodaofukuan);
            } else {
                viewHolder.setImageResourceId(R.id.goods_img_up, R.drawable.translate_img);
            }
        } else {
            // Footer fields come from the order itself, not from any detail line.
            viewHolderFooter.setText(R.id.return_reason, "退货理由: " + StringUtil.nullToEmpty(orders.get(groupPosition).getRefundReson()));
            viewHolderFooter.setText(R.id.time, StringUtil.nullToEmpty(orders.get(groupPosition).getTime()));
            viewHolderFooter.setText(R.id.total, "￥ " + StringUtil.nullToEmpty(orders.get(groupPosition).getTotal()));
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The last child position is the footer. With 3 children, position 2 gives 3 == 3, so it
        // is TYPE_FOOTER, while positions 0 and 1 are TYPE_CHILD.
        return ((childPosition + 1) == getChildrenCount(groupPosition)) ? TYPE_FOOTER : TYPE_CHILD;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    /**
     * The caller passes the adapter state as code. The first switch picks the dialog wording and
     * the operate verb: codes 5, 6 and 7 delete, 4 returns, and everything else updates. The
     * second switch then adds choices or a type for codes 2, 3 and 4.
     */
    private void showOperateDialog(int position, int code) {
        operate.setPosition(position);
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(activity);
        switch (code) {
            case 5:
                normalDialog.setMessage("确定要删除订单?");
                operate.setOperate("delete");
                break;
            case 4:
                normalDialog.setTitle("确定退货?");
                operate.setOperate("return");
                break;
            case 6:
                normalDialog.setMessage("确定要删除订单?");
                operate.setOperate("delete");
                break;
            case 7:
                normalDialog.setMessage("确定要删除订单?");
                operate.setOperate("delete");
                break;
            default:
                normalDialog.setTitle("修改商品状态");
                operate.setOperate("update");
                break;
        }
        // For code 2 the type is preset to 3 because index 0 starts checked. If the user confirms
        // without tapping, type 3 is dispatched. Tapping the second item switches it to 6.
        switch (code) {
            case 2:
                final String[] items = {"修改为配送中", "修改为已完成"};
                operate.setType(3);
                normalDialog.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == 0) {
                            operate.setType(3);
                        } else {
                            operate.setType(6);
                        }
                    }
                });
                break;
            // Code 3 offers no choice and always dispatches an update with type 6.
            case 3:
                normalDialog.setMessage("确定修改为已完成?");
                operate.setOperate("update");
                operate.setType(6);
                break;
            // For code 4 the choice callback leaves operate unchanged, so the dispatched value
            // does not depend on the item picked.
            case 4:
                String[] items1 = {"现金退货", "退款返回支付宝账户"};
                normalDialog.setSingleChoiceItems(items1, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                break;
        }
        // The shared operate is dispatched exactly as the earlier steps left it. Cancel dispatches
        // nothing, but the position set above stays stored.
        normalDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        operateCallback.dispatch(operate);
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.create().show();
    }

    @SuppressLint("NewApi")
    private void showRefuseReasonDialog(int position) {
        operate.setPosition(position);
        final AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("设置拒绝退货理由");
        final String[] reasons = {"已过退货期", "商品非正常损坏","本商品不支持退货", "折价商品不支持退货"};
        // The first reason is shown checked, so it is the reason until another is tapped.
        operate.setRefusedReason(reasons[0]);
        dialog.setSingleChoiceItems(reasons, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tapped index maps straight into the reasons array, and that entry replaces
                // the reason stored on operate.
                operate.setRefusedReason(reasons[which]);
            }
        });
        dialog.setView(activity.getLayoutInflater().inflate(R.layout.alert_edit, null));
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The verb is set here rather than earlier, because a previous dialog may have
                // left a different verb on the shared operate.
                operate.setOperate("refused");
                operateCallback.dispatch(operate);
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.create().show();
    }
}
