/*
 * Copies string fields into the given cart item and returns that same object. The id, count,
 * price, stock, name and picture fields are always overwritten. The four time-limited and
 * bought-count fields are set only when a value is present.
 */
package com.syralio.ling.fastdelivery.tool;

import com.syralio.ling.fastdelivery.vo.GoodsCartVo;

public class GoodsCartVoTools {

    public static GoodsCartVo setDataToGoodsCartVo(GoodsCartVo goodsCartVo,String id,String nums,String price,String name,String pic,String limitNum,String stock,String limit_price,String limit_status,String buyedNumCount){

        goodsCartVo.setId(id);//商品ID
        goodsCartVo.setNums(nums);//商品数量
        goodsCartVo.setPrice(price);//商品价格
        // A null or the literal text "null" leaves the item's earlier value in place.
        if(limit_price!=null&&!limit_price.equals("null")){
            goodsCartVo.setLimit_price(limit_price);//限时的固定价格
        }
        if(limitNum!=null&&!limitNum.equals("null")){
            goodsCartVo.setLimit_num(limitNum);//限时的商品限购数量
        }

        if(limit_status!=null&&!limit_status.equals("null")){
            goodsCartVo.setLimit_status(limit_status);//限时的商品状态
        }

        if(buyedNumCount!=null&&!buyedNumCount.equals("null")){
            goodsCartVo.setBuyedNumCount(buyedNumCount);//已购买的数量
        }

        goodsCartVo.setStock(stock);//商品库存
        goodsCartVo.setName(name);//商品名称
        goodsCartVo.setPic(pic);//图片url
        return goodsCartVo;
    }

}
