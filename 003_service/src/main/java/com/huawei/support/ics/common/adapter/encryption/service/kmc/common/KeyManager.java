package com.huawei.support.ics.common.adapter.encryption.service.kmc.common;

/**
 * key manager interface
 */
public interface KeyManager {
    /**
     * init kmc and schedule kmc api
     */
    void init();

    /**
     * refreshMaskTask
     */
    void refreshMaskTask();

    /**
     * kmc finalized
     */
    void finalized();

    /**
     * get key manage info
     *
     * @return String
     */
    String getKeyManageInfo();

    /**
     * update root key
     */
    void updateRootKey();

    /**
     * update main key
     */
    void updateMainKey();

    /**
     * remove Key
     *
     * @param domainId domain id
     * @param keyId    key id
     */
    void removeKeyByKeyId(int domainId, int keyId);

    /**
     * secure erase key
     */
    void secureEraseKeystore();

    /**
     * get cryptoApi's Instance
     *
     * @return Object
     */
    Object getInstance();

}
