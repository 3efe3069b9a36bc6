/*
 * HeaderList whose default constructor sets the Server header from ProductInfo.get(); the other
 * constructor passes an existing list to the superclass.
 */
package l40;

import f40.HeaderList;

import i40.ProductInfo;

public final class ServerInfo extends HeaderList {
    public ServerInfo() {
        setHeader("Server", ProductInfo.get());
    }

    public ServerInfo(HeaderList headerList) {
        super(headerList);
    }
}
