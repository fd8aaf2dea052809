package com.seltatra.gaia.server.accounts;

import android.accounts.Account;
import android.util.LruCache;
import android.util.Pair;

import com.seltatra.commons.utils.EqualsUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * In-memory LRU cache of auth tokens. It is also indexed by account type plus token and by
 * account, so every key for one token or one account can be dropped together.
 */
public final class AuthTokenCache
{
    /**
     * Lookup key. The options are compared by content, so two equal byte arrays match.
     */
    private static final class CacheKey
    {

        @Override
        public final boolean equals(Object obj)
        {
label0:
            {
                if (obj != null && (obj instanceof CacheKey))
                {
                    CacheKey cachekey = (CacheKey)obj;
                    if (EqualsUtils.isEqual(account, cachekey.account) && EqualsUtils.isEqual(extraKey, cachekey.extraKey) && EqualsUtils.isEqual(authTokenType, cachekey.authTokenType) && Arrays.equals(options, cachekey.options))
                    {
                        break label0;
                    }
                }
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode()
        {
            // XOR of the field hashes. account, extraKey and authTokenType must be non-null here;
            // null options hash to 0.
            return account.hashCode() ^ extraKey.hashCode() ^ authTokenType.hashCode() ^ Arrays.hashCode(options);
        }

        public final Account account;
        public final String authTokenType;
        public final String extraKey;
        public final byte options[];

        public CacheKey(Account account1, String s, String s1, byte abyte0[])
        {
            account = account1;
            authTokenType = s;
            extraKey = s1;
            options = abyte0;
        }
    }

    /**
     * LruCache whose size is the total length of the cached token strings, capped at MAX_BYTES.
     */
    private static final class TokenLruCache extends LruCache
    {
        // Keys sharing one index entry; they leave the cache together
        private final class KeyList
        {

            public final void add(CacheKey cachekey)
            {
                keys.add(cachekey);
            }

            public final void removeAllFromCache()
            {
                // remove is the enclosing LruCache's. A key already gone returns null and fires no
                // callback; a removed key calls entryRemoved.
                for (Iterator iterator = keys.iterator(); iterator.hasNext(); remove((CacheKey)iterator.next())) { }
            }

            private final List<CacheKey> keys;

            KeyList()
            {
                keys = new ArrayList<>();
            }
        }


        private HashMap<Pair<String, String>, KeyList> byTypeAndName;
        private HashMap<Account, KeyList> byAccount;

        private void removeFromIndexes(CacheKey cachekey, CacheValue cachevalue, CacheValue cachevalue1)
        {
            if (cachevalue != null && cachevalue1 == null)
            {
                Pair pair = new Pair(((CacheKey) (cachekey)).account.type, ((CacheValue) (cachevalue)).token);
                KeyList keylist1 = (KeyList)byTypeAndName.remove(pair);
                if (keylist1 != null)
                {
                    keylist1.removeAllFromCache();
                }
            }
        }

        @Override
        protected final void entryRemoved(boolean flag, Object obj, Object obj1, Object obj2)
        {
            CacheKey cachekey = (CacheKey)obj;
            CacheValue cachevalue = (CacheValue)obj1;
            CacheValue cachevalue1 = (CacheValue)obj2;
            // An entry that was evicted or removed (not replaced) drops every key cached for the same token
            if (cachevalue != null && cachevalue1 == null)
            {
                Pair pair = new Pair(((CacheKey) (cachekey)).account.type, ((CacheValue) (cachevalue)).token);
                KeyList keylist1 = (KeyList)byTypeAndName.remove(pair);
                if (keylist1 != null)
                {
                    keylist1.removeAllFromCache();
                }
            }
            // A replaced entry leaves the list of its previous token
            if (cachevalue != null && cachevalue1 != null)
            {
                Pair oldPair = new Pair(cachekey.account.type, cachevalue.token);
                KeyList oldList = (KeyList)byTypeAndName.get(oldPair);
                if (oldList != null)
                {
                    oldList.keys.remove(cachekey);
                    if (oldList.keys.isEmpty())
                    {
                        byTypeAndName.remove(oldPair);
                    }
                }
            }
            if (cachevalue != null)
            {
                KeyList accountList = (KeyList)byAccount.get(cachekey.account);
                if (accountList != null)
                {
                    accountList.keys.remove(cachekey);
                    if (accountList.keys.isEmpty())
                    {
                        byAccount.remove(cachekey.account);
                    }
                }
            }
        }

        public final void putToken(CacheKey cachekey, CacheValue cachevalue)
        {
            // The key is added under account type plus token and under its account before the
            // entry is stored. Lists are created on first use.
            Pair pair = new Pair(((CacheKey) (cachekey)).account.type, ((CacheValue) (cachevalue)).token);
            KeyList keylist1 = (KeyList)byTypeAndName.get(pair);
            if (keylist1 == null)
            {
                keylist1 = new KeyList();
            }
            keylist1.add(cachekey);
            byTypeAndName.put(pair, keylist1);

            KeyList keylist2 = (KeyList)byAccount.get(cachekey.account);
            if (keylist2 == null) {
                keylist2 = new KeyList();
            }
            keylist2.add(cachekey);
            byAccount.put(cachekey.account, keylist2);

            // This put may evict older entries, which calls entryRemoved for them. Replacing an
            // existing key passes a new value, so entryRemoved drops its previous index entries.
            put(cachekey, cachevalue);
        }

        public final void removeByTypeAndName(String accountType, String token)
        {
            Pair pair = new Pair(accountType, token);
            KeyList keylist1 = (KeyList)byTypeAndName.get(pair);
            // get rather than remove is used here; the first removal calls entryRemoved, which
            // takes the list out of the index.
            if (keylist1 != null)
            {
                keylist1.removeAllFromCache();
            }
        }

        public final void removeByAccount(Account account)
        {
            KeyList keylist = (KeyList)byAccount.remove(account);
            if (keylist != null)
            {
                keylist.removeAllFromCache();
            }
        }

        // Entries are sized by the length of their token
        @Override
        protected final int sizeOf(Object key, Object value)
        {
            return valueLength((CacheValue)value);
        }

        private static int valueLength(CacheValue cachevalue)
        {
            // A 100-character token counts 100 toward the limit.
            return ((CacheValue) (cachevalue)).token.length();
        }

        public TokenLruCache()
        {
            // The budget counts token characters. For example, 640 tokens of 100 characters fill
            // it.
            super(MAX_BYTES);

            byTypeAndName = new HashMap<>();
            byAccount = new HashMap<>();
        }
    }

    private static final class CacheValue
    {

        public final String token;
        public final long expiryTime;

        public CacheValue(String s, long l)
        {
            token = s;
            expiryTime = l;
        }
    }


    public AuthTokenCache()
    {
        cache = new TokenLruCache();
    }

    /**
     * A null account throws. A null token, or an expiry already in the past, stores nothing.
     */
    public final void put(Account account1, String s, String s1, String s2, byte abyte0[], long l)
    {
        if (account1 == null)
        {
            throw new NullPointerException();
        }
        if (s == null)
        {
            return;
        }
        // An expiry equal to the current time is still stored, but get treats it as expired
        // because it compares with >=.
        if (System.currentTimeMillis() > l)
        {
            return;
        } else
        {
            CacheKey cachekey = new CacheKey(account1, s1, s2, abyte0);
            CacheValue cachevalue = new CacheValue(s, l);
            cache.putToken(cachekey, cachevalue);
            return;
        }
    }

    public final void invalidateByTypeAndName(String s, String s1)
    {
        cache.removeByTypeAndName(s, s1);
    }

    public final void invalidateAccount(Account account1)
    {
        cache.removeByAccount(account1);
    }

    /**
     * Returns the token only while the current time is before expiryTime. Arguments reach CacheKey
     * in the order authTokenType, then extraKey.
     */
    public final String get(Account account1, String s, String s1, byte abyte0[])
    {
        CacheKey cachekey = new CacheKey(account1, s, s1, abyte0);
        CacheValue cachevalue = (CacheValue)cache.get(cachekey);
        long l = System.currentTimeMillis();
        if (cachevalue == null || l >= cachevalue.expiryTime)
        {
            // An expired token is dropped together with every key that shares it
            if (cachevalue != null)
            {
                invalidateByTypeAndName(((Account) (account1)).type, cachevalue.token);
            }
            return null;
        } else
        {
            return cachevalue.token;
        }
    }

    /**
     * Measured in token characters through sizeOf, not in bytes.
     */
    private static final int MAX_BYTES = 64000;

    private TokenLruCache cache;

}
